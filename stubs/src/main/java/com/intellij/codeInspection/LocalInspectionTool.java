// Stand-in of the IntelliJ platform type LocalInspectionTool: only what this plugin uses.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

// An inspection run on one file at a time. The default visitor hands the file to checkFile and registers
// what it returns.
public abstract class LocalInspectionTool {
    public PsiElementVisitor buildVisitor(final ProblemsHolder holder, final boolean isOnTheFly) {
        return new PsiElementVisitor() {
            @Override
            public void visitFile(PsiFile file) {
                ProblemDescriptor[] problems = checkFile(file, holder.getManager(), isOnTheFly);
                if (problems != null) for (ProblemDescriptor problem : problems) holder.registerProblem(problem);
            }
        };
    }

    // Null when there is nothing to report.
    public ProblemDescriptor[] checkFile(PsiFile file, InspectionManager manager, boolean isOnTheFly) {
        return null;
    }

    public boolean runForWholeFile() {
        return false;
    }

    public String getShortName() {
        String name = getClass().getSimpleName();
        return name.endsWith("Inspection") && name.length() > "Inspection".length() ? name.substring(0, name.length() - "Inspection".length()) : name;
    }

    public String getDisplayName() {
        return getShortName();
    }

    public String getStaticDescription() {
        return null;
    }

    public String getGroupDisplayName() {
        return "";
    }

    public String[] getGroupPath() {
        return new String[]{getGroupDisplayName()};
    }

    public boolean isEnabledByDefault() {
        return false;
    }
}
