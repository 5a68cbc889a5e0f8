/*
 * Resolves local filesystem path strings to IntelliJ virtual files and PSI elements, and uses
 * those lookups to highlight a directory or file in the project view without requesting focus.
 */
package com.sencha.idea.util

import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

class FileUtil {

    static VirtualFile virtualFileFor(String path) {
        // Virtual file system paths use forward slashes, so platform separators are swapped first;
        // a path that does not exist on disk yields null.
        return LocalFileSystem.getInstance().findFileByPath(path.replace((char) File.separatorChar, (char) '/'))
    }

    static PsiDirectory psiDirectoryAt(Project project, String path) {
        VirtualFile virtualFile = virtualFileFor(path)
        // An unresolvable path short-circuits to null rather than reaching PsiManager.
        return virtualFile == null ? null : PsiManager.getInstance(project).findDirectory(virtualFile)
    }

    static PsiDirectory psiDirectoryAt(Project project, VirtualFile file) {
        return PsiManager.getInstance(project).findDirectory(file)
    }

    static void selectDirInProjectTree(Project project, String path) {
        PsiDirectory dir = psiDirectoryAt(project, path)
        // Groovy truth skips the selection when the path resolves to no directory.
        if (dir) ProjectView.getInstance(project).selectPsiElement(dir, false)
    }

    static void selectFileInProjectTree(Project project, String path) {
        VirtualFile virtualFile = virtualFileFor(path)
        if (virtualFile) {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile)
            ProjectView.getInstance(project).selectPsiElement(psiFile, false)
        }
    }
}
