// Stand-in of the IntelliJ platform type CodeStyleManager: only what this plugin uses.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

public class CodeStyleManager {
    private final Project project;

    public CodeStyleManager(Project project) {
        this.project = project;
    }

    public static CodeStyleManager getInstance(Project project) {
        return new CodeStyleManager(project);
    }

    public Project getProject() {
        return project;
    }

    // The stand-in has no formatter: the text is left as it is.
    public void reformatRange(PsiElement element, int startOffset, int endOffset) throws IncorrectOperationException {
    }

    public PsiElement reformat(PsiElement element) throws IncorrectOperationException {
        return element;
    }
}
