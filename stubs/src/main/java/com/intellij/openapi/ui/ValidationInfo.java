// Stand-in of the IntelliJ platform type ValidationInfo: only what this plugin uses.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

// A validation problem: its message and the input at fault (may be null).
public final class ValidationInfo {
    public final String message;
    public final JComponent component;

    public ValidationInfo(String message, JComponent component) {
        this.message = message;
        this.component = component;
    }

    public ValidationInfo(String message) {
        this(message, null);
    }

    @Override
    public String toString() {
        return message;
    }
}
