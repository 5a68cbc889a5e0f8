// Stand-in of the IntelliJ JavaScript plugin type JSIndexedFilesFilterProvider: only what this plugin uses.
package com.intellij.lang.javascript.index;

import com.intellij.openapi.vfs.VirtualFile;

// Extension (JavaScript.indexedFilesFilter): JavaScript files are indexed only when every such filter accepts them.
public interface JSIndexedFilesFilterProvider {
    String EP_NAME = "JavaScript.indexedFilesFilter";

    boolean acceptInput(VirtualFile file);
}
