// Stand-in of the IntelliJ platform type PsiRecursiveElementVisitor: only what this plugin uses.
package com.intellij.psi;

public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor {
    @Override
    public void visitElement(PsiElement element) {
        element.acceptChildren(this);
    }
}
