// Stand-in of the IntelliJ platform type EditorImpl: only what this plugin uses.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;

// An editor over a document: only a caret, which follows the document's changes.
public class EditorImpl implements Editor {
    private final Project project;
    private final Document document;
    /**
     * This caret holds only an offset. The platform's caret model also keeps logical and visual
     * positions and can hold several carets.
     */
    private final CaretModel caretModel = new CaretModel() {
        private int offset;

        @Override
        public synchronized int getOffset() {
            return Math.min(offset, document.getTextLength());
        }

        @Override
        public synchronized void moveToOffset(int offset) {
            this.offset = Math.max(0, Math.min(offset, document.getTextLength()));
        }
    };

    public EditorImpl(Project project, Document document) {
        this.project = project;
        this.document = document;
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(DocumentEvent event) {
                caretModel.moveToOffset(event.moveOffset(caretModel.getOffset(), false));
            }
        });
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public CaretModel getCaretModel() {
        return caretModel;
    }

    @Override
    public Project getProject() {
        return project;
    }
}
