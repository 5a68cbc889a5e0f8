// Stand-in of the IntelliJ platform type PsiWhiteSpace: only what this plugin uses.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
    @Override
    default void accept(PsiElementVisitor visitor) {
        visitor.visitWhiteSpace(this);
    }
}
