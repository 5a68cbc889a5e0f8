// Stand-in of the IntelliJ platform type SettingsStep: only what this plugin uses.
package com.intellij.ide.util.projectWizard;

import javax.swing.JComponent;

// A wizard page that peers fill with labelled rows.
public interface SettingsStep {
    WizardContext getContext();

    void addSettingsField(String label, JComponent field);

    void addSettingsComponent(JComponent component);
}
