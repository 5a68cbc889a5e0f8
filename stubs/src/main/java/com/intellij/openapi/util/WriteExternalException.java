// Stand-in of the IntelliJ platform type WriteExternalException: only what this plugin uses.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
    public WriteExternalException() {
    }

    public WriteExternalException(String message) {
        super(message);
    }
}
