// Stand-in of the IntelliJ platform type Editor: only what this plugin uses.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public interface Editor {
    Document getDocument();

    CaretModel getCaretModel();

    default Project getProject() {
        return null;
    }
}
