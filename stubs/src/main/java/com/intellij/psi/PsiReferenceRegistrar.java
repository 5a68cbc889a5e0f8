// Stand-in of the IntelliJ platform type PsiReferenceRegistrar: only what this plugin uses.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public class PsiReferenceRegistrar {
    public static final double DEFAULT_PRIORITY = 0.0;
    private final List<ElementPattern<? extends PsiElement>> patterns = new ArrayList<ElementPattern<? extends PsiElement>>();
    private final List<PsiReferenceProvider> providers = new ArrayList<PsiReferenceProvider>();

    public <T extends PsiElement> void registerReferenceProvider(ElementPattern<T> pattern, PsiReferenceProvider provider) {
        registerReferenceProvider(pattern, provider, DEFAULT_PRIORITY);
    }

    /**
     * This stub ignores the priority and runs providers in the order they were registered, unlike
     * the platform, which orders providers by priority.
     */
    public synchronized <T extends PsiElement> void registerReferenceProvider(ElementPattern<T> pattern, PsiReferenceProvider provider, double priority) {
        patterns.add(pattern);
        providers.add(provider);
    }

    public PsiReference[] getReferencesByElement(PsiElement element) {
        List<PsiReference> result = new ArrayList<PsiReference>();
        List<ElementPattern<? extends PsiElement>> ps;
        List<PsiReferenceProvider> prs;
        synchronized (this) {
            ps = new ArrayList<ElementPattern<? extends PsiElement>>(patterns);
            prs = new ArrayList<PsiReferenceProvider>(providers);
        }
        for (int i = 0; i < ps.size(); i++) {
            ProcessingContext context = new ProcessingContext();
            if (ps.get(i).accepts(element, context)) {
                for (PsiReference ref : prs.get(i).getReferencesByElement(element, context)) result.add(ref);
            }
        }
        return result.toArray(PsiReference.EMPTY_ARRAY);
    }
}
