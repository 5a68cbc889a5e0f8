/*
 * Adds a "Sencha" group to the new-project wizard. It offers the workspace and app templates only
 * while the license check passes.
 */
package com.sencha.idea.project

import com.intellij.ide.util.projectWizard.WizardContext
import com.intellij.platform.ProjectTemplate
import com.intellij.platform.ProjectTemplatesFactory
import com.sencha.idea.LicenseValidator
import com.sencha.idea.icon.SenchaIcon
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

import javax.swing.Icon

class ExtJSTemplateFactory extends ProjectTemplatesFactory {

    @Override
    Icon getGroupIcon(String group) {
        return SenchaIcon.SMALL
    }

    @Override
    @NotNull String[] getGroups() {
        return ["Sencha"] as String[]
    }

    @NotNull
    @Override
    ProjectTemplate[] createTemplates(@Nullable String group, WizardContext wizardContext) {
        // When the license is invalid, the group is still listed by `getGroups` but offers no
        // templates; the group argument is ignored either way.
        if (!LicenseValidator.getInstance().isValid()) {
            return new ProjectTemplate[0]
        }
        // The workspace template comes first and the app template second.
        return [new ExtJSWorkspaceGenerator(), new ExtJSAppGenerator()] as ProjectTemplate[]
    }
}
