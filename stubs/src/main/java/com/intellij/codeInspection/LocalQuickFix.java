// Stand-in of the IntelliJ platform type LocalQuickFix: only what this plugin uses.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix {
    // The text shown in the list of fixes of a problem.
    default String getName() {
        return getFamilyName();
    }

    String getFamilyName();

    void applyFix(Project project, ProblemDescriptor descriptor);
}
