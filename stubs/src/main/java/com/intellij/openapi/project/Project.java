// Stand-in of the IntelliJ platform type Project: only what this plugin uses.
package com.intellij.openapi.project;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

public interface Project extends UserDataHolder {
    String getName();

    String getBasePath();

    VirtualFile getBaseDir();

    <T> T getComponent(Class<T> type);

    boolean isOpen();

    boolean isDisposed();
}
