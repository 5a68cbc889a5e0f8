/*
 * Project template that creates a single Ext JS app through Sencha Cmd. It passes the target folder
 * path and a NewAppModel with the wizard's Cmd and SDK directories and theme and the project name
 * to `CmdUtil.generateApp`.
 */
package com.sencha.idea.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.ui.NewAppModel
import com.sencha.idea.util.CmdUtil
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

import javax.swing.Icon

class ExtJSAppGenerator extends ExtJSProjectGenerator {

    /**
     * This Groovy property supplies the base class's abstract `getType`, which `createPeer` passes
     * to the settings peer.
     */
    String type = "app"

    @Override
    void generateProject(@NotNull Project project, @NotNull VirtualFile virtualFile,
                         @Nullable ExtJSProjectWizardData settings, @NotNull Module module) {
        // The project name doubles as the generated app's name.
        CmdUtil.generateApp(project, virtualFile.path, new NewAppModel(name: project.name, theme: settings.theme,
                cmdDir: settings.cmdDir, sdkDir: settings.sdkDir))
    }

    @Override
    String getName() {
        return "Ext JS App"
    }

    @Override
    String getDescription() {
        return "Creates a new Ext JS app.  Requires sencha cmd."
    }

    @Override
    Icon getLogo() {
        return SenchaIcon.SMALL
    }

    Icon getIcon() {
        // Returns the same icon as `getLogo`.
        return SenchaIcon.SMALL
    }
}
