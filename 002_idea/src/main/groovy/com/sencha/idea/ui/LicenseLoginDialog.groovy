/*
 * Builds the login step of the license flow: username and password fields, an anonymous statistics
 * checkbox that starts checked, a license checkbox that starts unchecked, and links to activate,
 * register or recover a password. The username field is prefilled with the license validator's
 * current user. Each control is stored in a field as it is built, so realtimeValidate can check it
 * later. The activation link closes this dialog and then opens the activation dialog.
 */
package com.sencha.idea.ui

import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.sencha.idea.LicenseValidator
import com.sencha.idea.util.PropUtil

import java.awt.GridLayout

import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JSeparator
import javax.swing.JTextField
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

/**
 * Collects the account info (username/password). It also lets the user enable/disable anonymous statistics
 * and requires accepting the license.
 */
class LicenseLoginDialog extends LicenseBaseDialog {


    LicenseLoginDialog() {
        super(PropUtil.message("login.title"))
    }

    protected String getHeaderText() {
        return PropUtil.message("login.header")
    }

    protected String getProgressText() {
        return PropUtil.message("login.process")
    }

    protected JComponent createCenterPanel() {

        // Each control is assigned to its field inside the constructor call, so the nested
        // FormPanels and the validation checks refer to the same instances.
        def formPanel = new FormPanel(
            new JLabel(PropUtil.prompt("login.username")),
            userNameField = new JTextField(),
            new JLabel(PropUtil.prompt("login.password")),
            passwordField = new JPasswordField(),
            new JSeparator(),
            new FormPanel(
                useAnonStatsCB = new JCheckBox("", true),
                FormUtils.createLinkText(PropUtil.message("login.anonymous.stats"))
            ),

            new JSeparator(),
            new FormPanel(
                acceptLicenseCB = new JCheckBox("", false),
                FormUtils.createLinkText(PropUtil.message("login.accept.license"))
            )
        )

        // The username is prefilled only after the field has been created above, so the cast and
        // the assignment act on a live component.
        def licenseUser = LicenseValidator.instance.licenseUser
        ((JTextField)getUserNameField()).text = licenseUser

        def thisDialog = this
        // The panel has three rows, one per link, with 15 pixels between them.
        def infoPanel = new JPanel(new GridLayout(rows: 3, columns: 1, vgap: 15))
        infoPanel.add(
            FormUtils.createLinkText(
                PropUtil.message("login.activate.link"),
                new HyperlinkListener() {
                    @Override
                    void hyperlinkUpdate(HyperlinkEvent event) {
                        // Only ACTIVATED events act, so hovering over the link (ENTERED or EXITED)
                        // does nothing.
                        if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
                            // This dialog closes first, with NEXT_USER_EXIT_CODE, so the exit is
                            // not read as OK or cancel and the login dialog is gone before the
                            // activation dialog opens with true.
                            thisDialog.close(DialogWrapper.NEXT_USER_EXIT_CODE)
                            LicenseValidator.instance.createActivationDialog(true)
                        }
                    }
                }
            )
        )
        infoPanel.add(FormUtils.createLinkText(PropUtil.message("login.register")))
        infoPanel.add(FormUtils.createLinkText(PropUtil.message("login.forgot.password")))

        return new FormPanel(formPanel, infoPanel)
    }

    /**
     * The checks run in a fixed order and the first failure is returned, tied to the control at
     * fault. For example, an empty username with the license unchecked reports only the username.
     * Groovy truth fails both null and empty text, and null means the form is complete.
     */
    protected ValidationInfo realtimeValidate() {
        if (!userName) {
            return new ValidationInfo(
                PropUtil.message("login.username.required"),
                userNameField
            )
        }
        if (!password) {
            return new ValidationInfo(
                PropUtil.message("login.password.required"),
                passwordField
            )
        }
        if (!acceptLicenseCB.selected) {
            return new ValidationInfo(
                PropUtil.message("login.license.required"),
                acceptLicenseCB
            )
        }
        return null
    }

}
