// Stand-in of the IntelliJ platform type PsiFileSystemItem: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem extends NavigatablePsiElement {
    @Override
    String getName();

    VirtualFile getVirtualFile();

    boolean isDirectory();

    default PsiElement setName(String name) {
        throw new com.intellij.util.IncorrectOperationException("setName is not supported by " + getClass().getName());
    }
}
