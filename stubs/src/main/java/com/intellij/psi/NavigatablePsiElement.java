// Stand-in of the IntelliJ platform type NavigatablePsiElement: only what this plugin uses.
package com.intellij.psi;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.vfs.VirtualFile;

public interface NavigatablePsiElement extends PsiElement, NavigationItem {
    // Opens the file of the navigation element with the caret at its text offset.
    @Override
    default void navigate(boolean requestFocus) {
        PsiElement target = getNavigationElement();
        PsiFile file = target == null ? null : target.getContainingFile();
        VirtualFile vf = file == null ? null : file.getVirtualFile() != null ? file.getVirtualFile() : file.getOriginalFile().getVirtualFile();
        if (vf != null) new OpenFileDescriptor(target.getProject(), vf, target.getTextOffset()).navigate(requestFocus);
    }

    @Override
    default boolean canNavigate() {
        PsiFile file = getNavigationElement().getContainingFile();
        return file != null && (file.getVirtualFile() != null || file.getOriginalFile().getVirtualFile() != null);
    }
}
