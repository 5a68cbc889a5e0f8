// Stand-in of the IntelliJ platform type PsiUtilCore: only what this plugin uses.
package com.intellij.psi.util;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

import java.util.Collection;

public class PsiUtilCore {
    public static Language getLanguageAtOffset(PsiFile file, int offset) {
        PsiElement element = file.findElementAt(offset);
        if (element == null && offset > 0) element = file.findElementAt(offset - 1);
        return element == null ? file.getLanguage() : element.getLanguage();
    }

    public static VirtualFile getVirtualFile(PsiElement element) {
        if (element == null || !element.isValid()) return null;
        if (element instanceof PsiFileSystemItem) return ((PsiFileSystemItem) element).getVirtualFile();
        PsiFile file = element.getContainingFile();
        // Gives null for a file without its own virtual file; the platform tries its original
        // file's.
        return file == null ? null : file.getVirtualFile();
    }

    public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> collection) {
        return collection.toArray(PsiElement.EMPTY_ARRAY);
    }
}
