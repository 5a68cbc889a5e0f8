// Stand-in of the IntelliJ platform type PsiReferenceContributor: only what this plugin uses.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
    public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
