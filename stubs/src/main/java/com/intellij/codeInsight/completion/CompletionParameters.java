// Stand-in of the IntelliJ platform type CompletionParameters: only what this plugin uses.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
    private final PsiElement position;
    private final PsiFile originalFile;
    private final int offset;
    private final Editor editor;
    private final CompletionType completionType;
    private final int invocationCount;

    public CompletionParameters(PsiElement position, PsiFile originalFile, int offset, Editor editor,
                                CompletionType completionType, int invocationCount) {
        this.position = position;
        this.originalFile = originalFile;
        this.offset = offset;
        this.editor = editor;
        this.completionType = completionType == null ? CompletionType.BASIC : completionType;
        this.invocationCount = invocationCount;
    }

    /**
     * Leaves the editor null, where the platform's parameters always supply one.
     */
    public CompletionParameters(PsiElement position, PsiFile originalFile, int offset) {
        this(position, originalFile, offset, null, CompletionType.BASIC, 1);
    }

    public PsiElement getPosition() {
        return position;
    }

    public PsiFile getOriginalFile() {
        return originalFile;
    }

    public PsiElement getOriginalPosition() {
        return originalFile == null ? null : originalFile.findElementAt(offset);
    }

    public int getOffset() {
        return offset;
    }

    public Editor getEditor() {
        return editor;
    }

    public CompletionType getCompletionType() {
        return completionType;
    }

    public int getInvocationCount() {
        return invocationCount;
    }

    /** Automatic popups are the ones with an invocation count of zero. */
    public boolean isAutoPopup() {
        return invocationCount == 0;
    }
}
