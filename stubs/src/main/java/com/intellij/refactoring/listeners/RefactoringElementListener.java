// Stand-in of the IntelliJ platform type RefactoringElementListener: only what this plugin uses.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

// Told about an element after a refactoring moved or renamed it.
public interface RefactoringElementListener {
    void elementMoved(PsiElement newElement);

    void elementRenamed(PsiElement newElement);
}
