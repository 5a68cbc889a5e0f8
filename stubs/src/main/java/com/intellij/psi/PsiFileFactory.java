// Stand-in of the IntelliJ platform type PsiFileFactory: only what this plugin uses.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.PsiFileFactoryImpl;

public abstract class PsiFileFactory {
    public static PsiFileFactory getInstance(Project project) {
        return PsiFileFactoryImpl.forManager(PsiManager.getInstance(project));
    }

    public abstract PsiFile createFileFromText(String name, FileType fileType, CharSequence text);

    public abstract PsiFile createFileFromText(String name, Language language, CharSequence text);
}
