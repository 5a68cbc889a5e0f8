// Stand-in of the IntelliJ platform type PsiDirectory: only what this plugin uses.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

public interface PsiDirectory extends PsiFileSystemItem {
    PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];

    @Override
    default boolean isDirectory() {
        return true;
    }

    PsiDirectory getParentDirectory();

    PsiDirectory[] getSubdirectories();

    PsiFile[] getFiles();

    PsiDirectory findSubdirectory(String name);

    PsiFile findFile(String name);

    PsiDirectory createSubdirectory(String name) throws IncorrectOperationException;

    PsiFile createFile(String name) throws IncorrectOperationException;

    @Override
    default PsiElement getParent() {
        return getParentDirectory();
    }

    @Override
    default PsiFile getContainingFile() {
        return null;
    }
}
