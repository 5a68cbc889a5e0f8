/*
 * Opens a dialog on the selected directory and generates an Ext JS app in a subfolder of it named
 * after the dialog's model. After generation, it schedules a file system refresh and the selection
 * of the new folder on the UI thread, then records the feature use. Separately, update decides
 * visibility: the action appears only with a valid license and a selected directory that is either
 * a workspace with no app in its root or lies outside any workspace.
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
import com.sencha.idea.ui.NewAppDialog
import com.sencha.idea.ui.NewAppModel
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.FileUtil
import com.sencha.idea.util.statistics.FeatureTracker

/**
 * An action to create a new Ext JS App.
 */
public class NewAppAction extends AnAction {

    @Override
    void actionPerformed(final AnActionEvent event) {
        // update shows the action only when the selected file resolves to a directory, and the
        // target path below is built from that directory.
        PsiDirectory directory = PsiManager.getInstance(event.project).findDirectory(event.getData(CommonDataKeys.VIRTUAL_FILE))

        NewAppDialog dialog = new NewAppDialog(event.project, directory)
        if (dialog.showAndGet()) {
            final NewAppModel model = dialog.model
            // create the app
            final String path = directory.virtualFile.path + File.separator + model.name
            CmdUtil.generateApp(event.project, path, model)

            // refresh the file system and select the new app dir later
            ApplicationManager.application.invokeLater( {
                // The refresh comes first so the new folder is known to the virtual file system
                // before it is selected in the project tree.
                VirtualFileManager.instance.syncRefresh()
                FileUtil.selectDirInProjectTree(event.project, path)
                null
            })

            FeatureTracker.instance.trackFeatureUsage("New App", model)
        }
    }

    @Override
    void update(AnActionEvent event) {
        // this action is only allowed in a workspace without an app in its root, or outside a workspace
        if (LicenseValidator.instance.isValid()) {
            VirtualFile file = event.getData(CommonDataKeys.VIRTUAL_FILE)
            PsiDirectory dir = (file != null && file.isDirectory()) ? PsiManager.getInstance(event.project).findDirectory(file) : null
            // A null dir is false in Groovy truth, so the action is hidden. A workspace root
            // without an app shows it, a folder inside a workspace that is not its root hides it,
            // and any folder outside a workspace shows it.
            boolean visible = dir && ((AppUtil.isWorkspace(dir) && !AppUtil.isApp(dir)) || !AppUtil.isInWorkspace(dir))
            event.presentation.visible = visible
        } else {
            event.presentation.visible = false
        }
    }
}
