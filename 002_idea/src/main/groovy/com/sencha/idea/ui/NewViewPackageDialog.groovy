/*
 * Asks for the dotted view class name of a new view package and whether a view model and a view
 * controller go with the view. doValidate hands the name to the caller's validator.
 */
package com.sencha.idea.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.InputValidatorEx
import com.intellij.openapi.ui.ValidationInfo

import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextField

class NewViewPackageDialog extends DialogWrapper {
    private final InputValidatorEx validator
    JTextField viewNameField
    JCheckBox createViewModelCheckBox
    JCheckBox createViewControllerCheckBox

    NewViewPackageDialog(InputValidatorEx validator, Project project) {
        super(project)
        this.validator = validator
        setTitle('New Ext JS View Package')
        init()
    }

    @Override
    protected JComponent createCenterPanel() {
        viewNameField = new JTextField(25)
        createViewModelCheckBox = new JCheckBox('', true)
        createViewControllerCheckBox = new JCheckBox('', true)
        return new FormPanel(
                new JLabel('View class name:'), viewNameField,
                new JLabel('Create view model:'), createViewModelCheckBox,
                new JLabel('Create view controller:'), createViewControllerCheckBox)
    }

    @Override
    JComponent getPreferredFocusedComponent() {
        viewNameField
    }

    @Override
    protected ValidationInfo doValidate() {
        String error = validator?.getErrorText(viewNameField.text)
        return error ? new ValidationInfo(error, viewNameField) : null
    }
}
