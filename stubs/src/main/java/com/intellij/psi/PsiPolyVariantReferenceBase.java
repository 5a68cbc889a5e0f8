// Stand-in of the IntelliJ platform type PsiPolyVariantReferenceBase: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiPolyVariantReferenceBase<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
    public PsiPolyVariantReferenceBase(T element, TextRange rangeInElement, boolean soft) {
        super(element, rangeInElement, soft);
    }

    public PsiPolyVariantReferenceBase(T element, TextRange rangeInElement) {
        super(element, rangeInElement);
    }

    public PsiPolyVariantReferenceBase(T element, boolean soft) {
        super(element, soft);
    }

    public PsiPolyVariantReferenceBase(T element) {
        super(element);
    }

    @Override
    public PsiElement resolve() {
        ResolveResult[] results = multiResolve(false);
        // Here a single result that is not valid gives null. The platform's resolve returns that
        // result's element whatever its validity.
        return results.length == 1 && results[0].isValidResult() ? results[0].getElement() : null;
    }

    @Override
    public boolean isReferenceTo(PsiElement element) {
        for (ResolveResult result : multiResolve(false)) {
            PsiElement target = result.getElement();
            if (target != null && (target == element || target.isEquivalentTo(element))) return true;
        }
        return false;
    }
}
