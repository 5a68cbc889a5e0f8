// Stand-in of the IntelliJ platform type WebProjectTemplate: only what this plugin uses.
package com.intellij.ide.util.projectWizard;

import com.intellij.platform.ProjectTemplate;
import com.intellij.platform.WebProjectGenerator;

import javax.swing.Icon;

// A WebProjectGenerator listed as a wizard template; its icon is the generator's logo.
public abstract class WebProjectTemplate<T> extends WebProjectGenerator<T> implements ProjectTemplate {
    @Override
    public Icon getIcon() {
        return getLogo();
    }
}
