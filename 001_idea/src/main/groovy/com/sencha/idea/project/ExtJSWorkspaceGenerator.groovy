/*
 * Project template that creates an Ext JS workspace able to hold several apps, via
 * `CmdUtil.generateWorkspace`. Unlike the app template, it sends only the Cmd and SDK directories
 * and the target path, leaving out theme and project name.
 */
package com.sencha.idea.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.util.CmdUtil
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

import javax.swing.Icon

class ExtJSWorkspaceGenerator extends ExtJSProjectGenerator {

    /**
     * Read through the base class's `getType` and handed to the peer by `createPeer`, so the peer
     * knows it is configuring a workspace.
     */
    String type = "workspace"

    @Override
    void generateProject(@NotNull Project project, @NotNull VirtualFile virtualFile,
                         @Nullable ExtJSProjectWizardData settings, @NotNull Module module) {
        // The theme chosen in the wizard is not used for workspaces.
        CmdUtil.generateWorkspace(project, settings.cmdDir, settings.sdkDir, virtualFile.path)
    }

    @Override
    String getName() {
        return "Ext JS Workspace"
    }

    @Override
    String getDescription() {
        return "Creates a new Ext JS workspace which can contain multiple apps.  Requires sencha cmd."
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
