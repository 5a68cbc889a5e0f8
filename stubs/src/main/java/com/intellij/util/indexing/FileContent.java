// Stand-in of the IntelliJ platform type FileContent: only what this plugin uses.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public interface FileContent extends UserDataHolder {
    VirtualFile getFile();

    String getFileName();

    Project getProject();

    byte[] getContent();

    CharSequence getContentAsText();

    PsiFile getPsiFile();
}
