// Stand-in of the IntelliJ platform type ProblemsHolder: only what this plugin uses.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

// Collects the problems one inspection reports while its visitor runs over one file.
public class ProblemsHolder {
    private final InspectionManager manager;
    private final PsiFile file;
    private final boolean onTheFly;
    private final List<ProblemDescriptor> problems = new ArrayList<ProblemDescriptor>();

    public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
        this.manager = manager;
        this.file = file;
        this.onTheFly = onTheFly;
    }

    public void registerProblem(ProblemDescriptor problem) {
        if (problem != null) problems.add(problem);
    }

    public List<ProblemDescriptor> getResults() {
        return new ArrayList<ProblemDescriptor>(problems);
    }

    public InspectionManager getManager() {
        return manager;
    }

    public PsiFile getFile() {
        return file;
    }

    public boolean isOnTheFly() {
        return onTheFly;
    }
}
