// Stand-in of the IntelliJ platform type ProblemDescriptor: only what this plugin uses.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

// One problem an inspection found: where it is, its message, how it is highlighted and its quick fixes.
public interface ProblemDescriptor {
    PsiElement getPsiElement();

    String getDescriptionTemplate();

    LocalQuickFix[] getFixes();

    ProblemHighlightType getHighlightType();

    // 0-based line of the problem's start in its file (-1 when unknown).
    int getLineNumber();
}
