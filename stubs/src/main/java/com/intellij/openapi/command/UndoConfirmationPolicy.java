// Stand-in of the IntelliJ platform type UndoConfirmationPolicy: only what this plugin uses.
package com.intellij.openapi.command;

public enum UndoConfirmationPolicy {
    DO_NOT_REQUEST_CONFIRMATION
}
