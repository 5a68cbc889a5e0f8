// Stand-in of the IntelliJ platform type ReferenceProvidersRegistry: only what this plugin uses.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

public class ReferenceProvidersRegistry {
    private static final PsiReferenceRegistrar REGISTRAR = new PsiReferenceRegistrar();

    /**
     * Stub-only static hook; the platform loads contributors from the psi.referenceContributor
     * extension point.
     */
    public static void registerContributor(PsiReferenceContributor contributor) {
        contributor.registerReferenceProviders(REGISTRAR);
    }

    public static PsiReference[] getReferencesFromProviders(PsiElement element) {
        return REGISTRAR.getReferencesByElement(element);
    }
}
