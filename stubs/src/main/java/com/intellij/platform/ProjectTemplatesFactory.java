// Stand-in of the IntelliJ platform type ProjectTemplatesFactory: only what this plugin uses.
package com.intellij.platform;

import com.intellij.ide.util.projectWizard.WizardContext;

import javax.swing.Icon;

// Extension (com.intellij.projectTemplatesFactory) contributing template groups to the new-project wizard.
public abstract class ProjectTemplatesFactory {
    public abstract String[] getGroups();

    public abstract ProjectTemplate[] createTemplates(String group, WizardContext context);

    public Icon getGroupIcon(String group) {
        return null;
    }

    public int getGroupWeight(String group) {
        return 0;
    }
}
