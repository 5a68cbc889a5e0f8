// Stand-in of the IntelliJ platform type CaretModel: only what this plugin uses.
package com.intellij.openapi.editor;

public interface CaretModel {
    int getOffset();

    void moveToOffset(int offset);
}
