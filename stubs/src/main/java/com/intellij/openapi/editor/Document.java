// Stand-in of the IntelliJ platform type Document: only what this plugin uses.
package com.intellij.openapi.editor;

public interface Document {
    String getText();
}
