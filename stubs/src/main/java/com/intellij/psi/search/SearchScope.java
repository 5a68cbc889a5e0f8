// Stand-in of the IntelliJ platform type SearchScope: only what this plugin uses.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class SearchScope {
    public abstract boolean contains(VirtualFile file);

    public String getDisplayName() {
        return getClass().getSimpleName();
    }
}
