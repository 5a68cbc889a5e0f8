// Stand-in of the IntelliJ platform type PsiFile: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiFileSystemItem {
    PsiFile[] EMPTY_ARRAY = new PsiFile[0];

    @Override
    String getText();

    @Override
    PsiManager getManager();

    @Override
    default PsiFile getContainingFile() {
        return this;
    }

    @Override
    default TextRange getTextRange() {
        return new TextRange(0, getTextLength());
    }

    @Override
    default int getTextLength() {
        return getText().length();
    }

    @Override
    default boolean isDirectory() {
        return false;
    }

    default PsiDirectory getContainingDirectory() {
        VirtualFile file = getVirtualFile();
        VirtualFile dir = file == null ? null : file.getParent();
        PsiManager manager = getManager();
        return dir == null || manager == null ? null : manager.findDirectory(dir);
    }

    @Override
    default PsiElement getParent() {
        return getContainingDirectory();
    }

    default PsiFile getOriginalFile() {
        return this;
    }

    default long getModificationStamp() {
        // This stub always returns 0. The platform's stamp changes each time the file is modified.
        return 0;
    }

    @Override
    default void accept(PsiElementVisitor visitor) {
        visitor.visitFile(this);
    }
}
