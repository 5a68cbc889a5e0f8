/*
 * Creates a new workspace inside the directory selected in the project view. Once the user
 * confirms the dialog, it builds the target path from that directory and the name in the dialog
 * model, then runs the workspace generator. After that it refreshes the file system later on the
 * UI thread and selects the new directory. The entry is shown only when the license check passes
 * and the selection is a directory that is not already inside a workspace.
 */
package com.sencha.idea.action

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiManager
import com.sencha.idea.LicenseValidator
import com.sencha.idea.ui.NewAppModel
import com.sencha.idea.ui.NewWorkspaceDialog
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.FileUtil
import com.sencha.idea.util.statistics.FeatureTracker

import java.io.File

class NewWorkspaceAction extends AnAction {

    @Override
    void actionPerformed(AnActionEvent event) {
        NewWorkspaceDialog dialog = new NewWorkspaceDialog(event.project)
        if (dialog.showAndGet()) {
            VirtualFile directory = event.getData(CommonDataKeys.VIRTUAL_FILE)
            NewAppModel model = dialog.model
            // For example, a selected "/home/proj" and the name "app" give "/home/proj/app" on
            // Unix; this assumes update showed the action only for a directory selection.
            def path = directory.path + File.separator + model.name
            CmdUtil.generateWorkspace(event.project, model.cmdDir, model.sdkDir, path)

            //Queue a task to refresh the project tree view and expand the newly-created workspace
            ApplicationManager.application.invokeLater {
                // The synchronous refresh runs first so the generated directory exists in the
                // virtual file system before the tree tries to select it.
                VirtualFileManager.instance.syncRefresh()
                FileUtil.selectDirInProjectTree(event.project, path)
            }

            //Track feature usage
            FeatureTracker.instance.trackFeatureUsage("New Workspace", model)
        }
    }

    @Override
    void update(AnActionEvent event) {

        boolean isValid = false

        if(LicenseValidator.instance.isValid()) {
            VirtualFile file = event.getData(CommonDataKeys.VIRTUAL_FILE)
            PsiDirectory dir = file?.isDirectory() ? PsiManager.getInstance(event.project).findDirectory(file) : null
            // By Groovy truth, a null directory (no selection, a plain file, or no matching PSI
            // directory) keeps the action hidden.
            isValid = dir && !AppUtil.isInWorkspace(dir)
        }

        event.presentation.visible = isValid
    }

}
