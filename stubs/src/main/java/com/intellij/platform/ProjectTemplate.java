// Stand-in of the IntelliJ platform type ProjectTemplate: only what this plugin uses.
package com.intellij.platform;

import com.intellij.openapi.ui.ValidationInfo;

import javax.swing.Icon;

// One entry of the new-project wizard's template list.
public interface ProjectTemplate {
    ProjectTemplate[] EMPTY_ARRAY = new ProjectTemplate[0];

    String getName();

    String getDescription();

    Icon getIcon();

    // Null when the template's settings are acceptable.
    default ValidationInfo validateSettings() {
        return null;
    }
}
