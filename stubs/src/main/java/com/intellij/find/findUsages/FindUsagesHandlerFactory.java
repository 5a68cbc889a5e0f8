// Stand-in of the IntelliJ platform type FindUsagesHandlerFactory: only what this plugin uses.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;

public abstract class FindUsagesHandlerFactory {
    public abstract boolean canFindUsages(PsiElement element);

    public FindUsagesHandler createFindUsagesHandler(PsiElement element, boolean forHighlightUsages) {
        return new FindUsagesHandler(element);
    }
}
