// Stand-in of the IntelliJ platform type Editor: only what this plugin uses.
package com.intellij.openapi.editor;

public interface Editor {
    Document getDocument();
}
