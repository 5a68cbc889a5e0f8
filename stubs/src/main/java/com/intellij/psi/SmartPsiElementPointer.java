// Stand-in of the IntelliJ platform type SmartPsiElementPointer: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface SmartPsiElementPointer<E extends PsiElement> {
    E getElement();

    Project getProject();

    PsiFile getContainingFile();

    VirtualFile getVirtualFile();
}
