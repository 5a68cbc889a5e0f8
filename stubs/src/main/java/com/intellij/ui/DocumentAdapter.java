// Stand-in of the IntelliJ platform type DocumentAdapter: only what this plugin uses.
package com.intellij.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Every kind of document change goes to textChanged.
public abstract class DocumentAdapter implements DocumentListener {
    protected abstract void textChanged(DocumentEvent e);

    @Override
    public void insertUpdate(DocumentEvent e) {
        textChanged(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        textChanged(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        textChanged(e);
    }
}
