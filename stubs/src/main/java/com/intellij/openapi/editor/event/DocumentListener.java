// Stand-in of the IntelliJ platform type DocumentListener: only what this plugin uses.
package com.intellij.openapi.editor.event;

import java.util.EventListener;

public interface DocumentListener extends EventListener {
    default void beforeDocumentChange(DocumentEvent event) {
    }

    default void documentChanged(DocumentEvent event) {
    }
}
