// Stand-in of the IntelliJ platform type PsiPolyVariantReference: only what this plugin uses.
package com.intellij.psi;

public interface PsiPolyVariantReference extends PsiReference {
    ResolveResult[] multiResolve(boolean incompleteCode);
}
