// Stand-in of the IntelliJ platform type ReformatCodeProcessor: only what this plugin uses.
package com.intellij.codeInsight.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

/** The stand-in has no formatter, so run() leaves the file's text as it is. */
public class ReformatCodeProcessor {
    private final Project project;
    private final PsiFile file;
    private final TextRange range;
    private final boolean processChangedTextOnly;

    public ReformatCodeProcessor(Project project, PsiFile file, TextRange range, boolean processChangedTextOnly) {
        this.project = project;
        this.file = file;
        this.range = range;
        this.processChangedTextOnly = processChangedTextOnly;
    }

    public ReformatCodeProcessor(Project project, PsiFile file, boolean processChangedTextOnly) {
        this(project, file, null, processChangedTextOnly);
    }

    public void run() {
        // No reformatting in the stand-in: the text stays unchanged.
    }

    public PsiFile getFile() {
        return file;
    }
}
