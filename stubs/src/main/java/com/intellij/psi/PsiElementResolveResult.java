// Stand-in of the IntelliJ platform type PsiElementResolveResult: only what this plugin uses.
package com.intellij.psi;

import java.util.Arrays;
import java.util.Collection;

public class PsiElementResolveResult implements ResolveResult {
    private final PsiElement element;
    private final boolean validResult;

    public PsiElementResolveResult(PsiElement element) {
        this(element, true);
    }

    public PsiElementResolveResult(PsiElement element, boolean validResult) {
        this.element = element;
        this.validResult = validResult;
    }

    @Override
    public PsiElement getElement() {
        return element;
    }

    @Override
    public boolean isValidResult() {
        return validResult;
    }

    // Takes Collection<?> so that statically compiled Groovy can pass a List built from [] (inferred List<Object>).
    public static ResolveResult[] createResults(Collection<?> elements) {
        if (elements == null || elements.isEmpty()) return EMPTY_ARRAY;
        ResolveResult[] results = new ResolveResult[elements.size()];
        int i = 0;
        // A non-PsiElement item fails here with a ClassCastException at run time, whereas the
        // platform's createResults accepts only a collection of PsiElement subtypes.
        for (Object element : elements) results[i++] = new PsiElementResolveResult((PsiElement) element);
        return results;
    }

    public static ResolveResult[] createResults(PsiElement... elements) {
        return createResults(Arrays.asList(elements));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PsiElementResolveResult && ((PsiElementResolveResult) o).element == element
                && ((PsiElementResolveResult) o).validResult == validResult;
    }

    @Override
    public int hashCode() {
        return element == null ? 0 : element.hashCode();
    }

    @Override
    public String toString() {
        return "PsiElementResolveResult(" + element + ")";
    }
}
