// Stand-in of the IntelliJ platform type FileType: only what this plugin uses.
package com.intellij.openapi.fileTypes;

public interface FileType {
    String getName();

    String getDefaultExtension();
}
