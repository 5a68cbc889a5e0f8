/*
 * Wraps NewAppForm in a fixed-size dialog for a target directory and hands focus, validation and
 * the resulting model to that form.
 */
package com.sencha.idea.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiDirectory

import javax.swing.JComponent

class NewAppDialog extends DialogWrapper {
    PsiDirectory directory
    Project project
    private NewAppForm form

    NewAppDialog(Project project, PsiDirectory directory) {
        super(project)
        title = "New Ext JS App"
        this.directory = directory
        this.project = project
        resizable = false
        // init() runs createCenterPanel, so directory must be set before this call, and the form
        // exists only after it.
        init()
    }

    protected JComponent createCenterPanel() {
        form = new NewAppForm(NewAppForm.TYPE_APP, true, directory)
        return form
    }

    public JComponent getPreferredFocusedComponent() {
        return form.nameField
    }

    protected ValidationInfo doValidate() {
        return form.validateForm()
    }

    NewAppModel getModel() {
        return form.model
    }
}
