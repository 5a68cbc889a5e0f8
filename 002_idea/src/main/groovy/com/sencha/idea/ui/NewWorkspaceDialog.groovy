/*
 * Shows a NewAppForm set up for workspaces in a non-resizable dialog, and hands focus, validation
 * and the resulting model to that form.
 */
package com.sencha.idea.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import groovy.transform.CompileStatic

import javax.swing.JComponent

@CompileStatic
class NewWorkspaceDialog extends DialogWrapper {
    private NewAppForm form

    NewWorkspaceDialog(Project project) {
        super(project)

        title = 'New Ext JS Workspace'
        resizable = false

        init()
    }

    @Override
    protected JComponent createCenterPanel() {
        form = new NewAppForm(NewAppForm.TYPE_WORKSPACE, true)
        form
    }

    JComponent getPreferredFocusedComponent() {
        form.nameField
    }

    protected ValidationInfo doValidate() {
        // A null result means the form is valid; anything else is shown as an error.
        form.validateForm()
    }

    NewAppModel getModel() {
        form.model
    }
}
