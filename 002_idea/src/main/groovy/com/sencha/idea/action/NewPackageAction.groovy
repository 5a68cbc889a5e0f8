/*
 * Adds an IDE action that creates a package inside the selected directory using a confirmed
 * dialog's input and a command-line generator. After generation it queues two UI-thread tasks. The
 * first refreshes the file system and selects the new package directory, and the second records a
 * "New Package" usage event. `update` shows the action only with a valid license and a directory
 * that `AppUtil` treats as a packages directory.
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
import com.sencha.idea.ui.NewPackageDialog
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.FileUtil
import com.sencha.idea.util.statistics.FeatureTracker

/**
 * New package action
 */
class NewPackageAction extends AnAction {

    @Override
    void actionPerformed(AnActionEvent event) {
        // Create the dialog
        NewPackageDialog dialog = new NewPackageDialog(event.getProject())
        if (dialog.showAndGet()) {
            // Visibility in `update` requires a directory selection, so this value is taken to be
            // that directory.
            VirtualFile directory = event.getData(CommonDataKeys.VIRTUAL_FILE)

            CmdUtil.generatePackage(dialog.getCmdDirField().getText(), directory.getPath(), dialog.getName(),
                    dialog.getNamespace(), dialog.getType(), event.getProject())

            // Refresh the virtual file system
            ApplicationManager.getApplication().invokeLater {
                // Refreshes synchronously so the generated folder exists in the virtual file
                // system before it is selected.
                VirtualFileManager.getInstance().syncRefresh()

                // Locate the newly added package directory
                GString pkgPath = directory.getPath().endsWith("/local") ? "${directory.getPath()}/${dialog.getName()}" :
                        "${directory.getPath()}/local/${dialog.getName()}"
                // For example, selecting "/ws/packages" yields "/ws/packages/local/foo", and
                // selecting "/ws/packages/local" yields the same path.
                FileUtil.selectDirInProjectTree(event.getProject(), pkgPath)
            }

            // Track the new package event
            ApplicationManager.getApplication().invokeLater {
                HashMap props = new HashMap<>()

                String cmdVer = CmdUtil.getCmdVersion(dialog.getCmdDirField().getText())
                // Groovy truth skips the version property when the lookup returns null or an empty
                // string.
                if (cmdVer) {
                    props.put(FeatureTracker.CMD_VERSION_PROP, cmdVer)
                }

                // Invoke tracking
                props.put("package.type", dialog.getType())
                FeatureTracker.getInstance().trackFeatureUsage("New Package", props)
            }
        }
    }

    @Override
    void update(AnActionEvent event) {
        if (LicenseValidator.getInstance().isValid()) {
            // Show only if a directory is selected
            VirtualFile file = event.getData(CommonDataKeys.VIRTUAL_FILE)
            // A null selection or a plain file gives a null `dir`, which hides the action.
            PsiDirectory dir = file?.isDirectory() ? PsiManager.getInstance(event.getProject()).findDirectory(file) : null
            event.getPresentation().setVisible(dir && AppUtil.isPackagesDir(event.getProject(), dir))
        } else {
            event.getPresentation().setVisible(false)
        }
    }
}
