// Stand-in of the IntelliJ platform type PsiElementVisitor: only what this plugin uses.
package com.intellij.psi;

public abstract class PsiElementVisitor {
    public void visitElement(PsiElement element) {
    }

    public void visitFile(PsiFile file) {
        visitElement(file);
    }

    public void visitComment(PsiComment comment) {
        visitElement(comment);
    }

    public void visitWhiteSpace(PsiWhiteSpace space) {
        visitElement(space);
    }
}
