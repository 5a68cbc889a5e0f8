// Stand-in of the IntelliJ platform type ProblemDescriptorBase: only what this plugin uses.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ProblemDescriptorBase implements ProblemDescriptor {
    /**
     * Keeps the element by direct reference, so getPsiElement keeps returning it after edits; the
     * platform class holds a smart pointer and can then return null.
     */
    private final PsiElement element;
    private final String description;
    private final LocalQuickFix[] fixes;
    private final ProblemHighlightType highlightType;

    public ProblemDescriptorBase(PsiElement element, String description, LocalQuickFix[] fixes, ProblemHighlightType highlightType) {
        if (element == null) throw new IllegalArgumentException("a problem needs an element");
        this.element = element;
        this.description = description;
        this.fixes = fixes == null ? new LocalQuickFix[0] : fixes.clone();
        this.highlightType = highlightType;
    }

    @Override
    public PsiElement getPsiElement() {
        return element;
    }

    @Override
    public String getDescriptionTemplate() {
        return description;
    }

    @Override
    public LocalQuickFix[] getFixes() {
        return fixes.clone();
    }

    @Override
    public ProblemHighlightType getHighlightType() {
        return highlightType;
    }

    @Override
    public int getLineNumber() {
        PsiFile file = element.getContainingFile();
        TextRange range = element.getTextRange();
        if (file == null || range == null) return -1;
        String text = file.getText();
        int end = Math.min(range.getStartOffset(), text.length());
        int line = 0;
        for (int i = 0; i < end; i++) if (text.charAt(i) == '\n') line++;
        return line;
    }

    @Override
    public String toString() {
        return description;
    }
}
