// Stand-in of the IntelliJ platform type InsertionContext: only what this plugin uses.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

public class InsertionContext {
    private final Editor editor;
    private final PsiFile file;
    private final Project project;
    private final char completionChar;
    /**
     * Start and tail offsets stay where they were set, because edits do not move them here, unlike
     * the platform's context, which tracks them with the document; CodeCompletionHandlerBase moves
     * them with a listener.
     */
    private int startOffset;
    private int tailOffset;
    private int selectionEndOffset;
    private boolean addCompletionChar = true;

    public InsertionContext(Editor editor, PsiFile file, Project project, char completionChar,
                            int startOffset, int tailOffset) {
        this.editor = editor;
        this.file = file;
        this.project = project;
        this.completionChar = completionChar;
        this.startOffset = startOffset;
        this.tailOffset = tailOffset;
        this.selectionEndOffset = tailOffset;
    }

    public Editor getEditor() {
        return editor;
    }

    public Document getDocument() {
        return editor == null ? null : editor.getDocument();
    }

    public PsiFile getFile() {
        return file;
    }

    public Project getProject() {
        return project;
    }

    public char getCompletionChar() {
        return completionChar;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getTailOffset() {
        return tailOffset;
    }

    public void setTailOffset(int tailOffset) {
        this.tailOffset = tailOffset;
    }

    public int getSelectionEndOffset() {
        return selectionEndOffset;
    }

    public void setAddCompletionChar(boolean addCompletionChar) {
        this.addCompletionChar = addCompletionChar;
    }

    public boolean shouldAddCompletionChar() {
        return addCompletionChar;
    }

    public void commitDocument() {
        Document document = getDocument();
        if (document != null && project != null) {
            PsiDocumentManager.getInstance(project).commitDocument(document);
        }
    }
}
