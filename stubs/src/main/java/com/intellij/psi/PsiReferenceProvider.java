// Stand-in of the IntelliJ platform type PsiReferenceProvider: only what this plugin uses.
package com.intellij.psi;

import com.intellij.util.ProcessingContext;

public abstract class PsiReferenceProvider {
    public abstract PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context);

    public boolean acceptsTarget(PsiElement target) {
        return true;
    }
}
