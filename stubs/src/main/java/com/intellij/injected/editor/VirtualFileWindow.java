// Stand-in of the IntelliJ platform type VirtualFileWindow: only what this plugin uses.
package com.intellij.injected.editor;

import com.intellij.openapi.vfs.VirtualFile;

public interface VirtualFileWindow {
    VirtualFile getDelegate();
}
