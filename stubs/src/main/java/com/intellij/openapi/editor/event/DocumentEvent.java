// Stand-in of the IntelliJ platform type DocumentEvent: only what this plugin uses.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

import java.util.EventObject;

// One replacement: oldFragment at offset became newFragment.
public class DocumentEvent extends EventObject {
    private final int offset;
    private final CharSequence oldFragment;
    private final CharSequence newFragment;

    public DocumentEvent(Document document, int offset, CharSequence oldFragment, CharSequence newFragment) {
        super(document);
        this.offset = offset;
        this.oldFragment = oldFragment;
        this.newFragment = newFragment;
    }

    public Document getDocument() {
        return (Document) getSource();
    }

    public int getOffset() {
        return offset;
    }

    public int getOldLength() {
        return oldFragment.length();
    }

    public int getNewLength() {
        return newFragment.length();
    }

    public CharSequence getOldFragment() {
        return oldFragment;
    }

    public CharSequence getNewFragment() {
        return newFragment;
    }

    // Where an offset lands after this change; an offset at the end of the replaced text (or at a pure
    // insertion point when greedyToRight) moves past the new text, one inside it goes to its start.
    public int moveOffset(int at, boolean greedyToRight) {
        int end = offset + getOldLength();
        if (at < offset) return at;
        if (at > end) return at + getNewLength() - getOldLength();
        if (at == end && (end > offset || greedyToRight)) return offset + getNewLength();
        return offset;
    }
}
