// Stand-in of the IntelliJ platform type FindUsagesHandler: only what this plugin uses.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;

import java.util.Collection;

public class FindUsagesHandler {
    private final PsiElement psiElement;

    public FindUsagesHandler(PsiElement psiElement) {
        this.psiElement = psiElement;
    }

    public final PsiElement getPsiElement() {
        return psiElement;
    }

    public PsiElement[] getPrimaryElements() {
        return new PsiElement[]{psiElement};
    }

    public PsiElement[] getSecondaryElements() {
        return PsiElement.EMPTY_ARRAY;
    }

    public Collection<PsiReference> findReferencesToHighlight(PsiElement target, SearchScope searchScope) {
        return ReferencesSearch.search(target, searchScope, false).findAll();
    }
}
