// Stand-in of the IntelliJ platform type Document: only what this plugin uses.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;

public interface Document {
    String getText();

    default String getText(TextRange range) {
        return range.substring(getText());
    }

    default CharSequence getCharsSequence() {
        return getText();
    }

    default int getTextLength() {
        return getText().length();
    }

    default void replaceString(int startOffset, int endOffset, CharSequence s) {
        throw new UnsupportedOperationException("read-only document");
    }

    default void insertString(int offset, CharSequence s) {
        replaceString(offset, offset, s);
    }

    default void deleteString(int startOffset, int endOffset) {
        replaceString(startOffset, endOffset, "");
    }

    default void setText(CharSequence text) {
        replaceString(0, getTextLength(), text);
    }

    default int getLineCount() {
        return getLineNumber(getTextLength()) + 1;
    }

    // 0-based line of an offset.
    default int getLineNumber(int offset) {
        String text = getText();
        int line = 0;
        for (int i = 0, end = Math.min(offset, text.length()); i < end; i++) if (text.charAt(i) == '\n') line++;
        return line;
    }

    default int getLineStartOffset(int line) {
        String text = getText();
        int offset = 0;
        for (int l = 0; l < line; l++) {
            int nl = text.indexOf('\n', offset);
            if (nl < 0) throw new IndexOutOfBoundsException("line " + line + " of " + getLineCount());
            offset = nl + 1;
        }
        return offset;
    }

    default int getLineEndOffset(int line) {
        String text = getText();
        int nl = text.indexOf('\n', getLineStartOffset(line));
        return nl < 0 ? text.length() : nl;
    }

    /**
     * This stub always returns 0, unlike the platform Document, whose stamp changes with each
     * modification.
     */
    default long getModificationStamp() {
        return 0;
    }

    /**
     * This empty body drops the listener, so no change events are ever delivered, unlike the
     * platform Document.
     */
    default void addDocumentListener(DocumentListener listener) {
    }

    default void removeDocumentListener(DocumentListener listener) {
    }
}
