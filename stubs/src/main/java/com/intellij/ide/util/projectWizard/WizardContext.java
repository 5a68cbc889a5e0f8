// Stand-in of the IntelliJ platform type WizardContext: only what this plugin uses.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.project.Project;

// The new-project wizard's shared state; the project is null when a new one is being created.
public class WizardContext {
    private final Project project;

    public WizardContext(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public boolean isCreatingNewProject() {
        return project == null;
    }
}
