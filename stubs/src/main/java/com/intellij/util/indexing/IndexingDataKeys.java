// Stand-in of the IntelliJ platform type IndexingDataKeys: only what this plugin uses.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class IndexingDataKeys {
    public static final Key<VirtualFile> VIRTUAL_FILE = Key.create("Context virtual file");
    public static final Key<Project> PROJECT = Key.create("Context project");
    public static final Key<PsiFile> PSI_FILE = Key.create("PSI for stubs");
}
