// Stand-in of the IntelliJ platform type VirtualFileWindowImpl: only what this plugin uses.
package com.intellij.injected.editor;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class VirtualFileWindowImpl extends VirtualFile implements VirtualFileWindow {
    private final VirtualFile delegate;

    protected VirtualFileWindowImpl(VirtualFile delegate) {
        this.delegate = delegate;
    }

    @Override
    public VirtualFile getDelegate() {
        return delegate;
    }
}
