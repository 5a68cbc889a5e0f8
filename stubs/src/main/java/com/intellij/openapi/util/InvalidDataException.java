// Stand-in of the IntelliJ platform type InvalidDataException: only what this plugin uses.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
    public InvalidDataException() {
    }

    public InvalidDataException(String message) {
        super(message);
    }

    public InvalidDataException(Throwable cause) {
        super(cause);
    }
}
