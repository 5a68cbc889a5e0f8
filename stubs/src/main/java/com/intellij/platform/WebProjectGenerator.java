// Stand-in of the IntelliJ platform type WebProjectGenerator: only what this plugin uses.
package com.intellij.platform;

import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;
import javax.swing.JComponent;

// Generates a project's content into its base folder from settings T collected by a GeneratorPeer.
public abstract class WebProjectGenerator<T> {
    public abstract String getName();

    public abstract String getDescription();

    public Icon getLogo() {
        return null;
    }

    public abstract GeneratorPeer<T> createPeer();

    public abstract void generateProject(Project project, VirtualFile baseDir, T settings, Module module);

    // The settings form: shown through getComponent or buildUI, then checked by validate.
    public interface GeneratorPeer<T> {
        JComponent getComponent();

        void buildUI(SettingsStep settingsStep);

        T getSettings();

        // Null when the settings are valid.
        ValidationInfo validate();

        boolean isBackgroundJobRunning();

        void addSettingsStateListener(SettingsStateListener listener);
    }

    public interface SettingsStateListener {
        void stateChanged(boolean validSettings);
    }
}
