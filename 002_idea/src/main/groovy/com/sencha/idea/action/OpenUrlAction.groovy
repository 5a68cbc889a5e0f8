/*
 * Base for menu actions that open a fixed URL in the browser. Subclasses only supply getUrl, and
 * actionPerformed wraps the browse call in a command without undo confirmation, inside a write
 * action. Visibility depends only on the license check.
 */
package com.sencha.idea.action

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.project.Project
import com.sencha.idea.LicenseValidator
import groovy.transform.PackageScope

abstract class OpenUrlAction extends AnAction {

    abstract String getUrl()

    void actionPerformed(AnActionEvent event) {

        //Run the action as a command inside a write action
        Project currentProject = event.getData(CommonDataKeys.PROJECT)
        CommandProcessor.instance.executeCommand(currentProject, {
            ApplicationManager.application.runWriteAction({
                executeAction(event)
            })
        }, "Open URL", UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION)
    }

    @PackageScope
    final void executeAction(AnActionEvent event) {
        BrowserUtil.browse(url)
    }

    @Override
    void update(AnActionEvent event) {
        // Hidden by default, so a failed license check leaves the action invisible; enabled is set
        // only when the check passes.
        event.presentation.visible = false
        if(LicenseValidator.instance.isValid()) {
            event.presentation.visible = true
            event.presentation.enabled = true
        }
    }

}
