/*
 * Shows who holds the license and, for a trial, how many days remain. It also lets the user toggle
 * anonymous statistics with a checkbox that starts checked. Nothing is validated, so OK closes the
 * dialog whenever the OK action is enabled.
 */
package com.sencha.idea.ui

import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.sencha.idea.LicenseValidator
import com.sencha.idea.util.PropUtil

import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

/**
 * Shows the current license status and lets the user enable/disable anonymous stats.
 */
class LicenseStatsDialog extends LicenseBaseDialog {

    LicenseStatsDialog() {
        super(PropUtil.message("login.stats.title"))
    }

    protected String getHeaderText() {
        // A trial gets an HTML header. When 0 days remain, the expires-today message is used. Any
        // other count, such as 5, is passed into the expires message. A registered license shows
        // only its user.
        def lic = LicenseValidator.instance
        if (lic.isTrial()) {
            def msgKey = (lic.daysRemaining() == 0) ? "license.trial.expires.today" :
                "license.trial.expires"
            return "<html>This evaluation copy is for ${lic.licenseUser}<br/><br/>" +
                   PropUtil.message(msgKey, lic.daysRemaining()) + "</html>"
        }
        return PropUtil.message("license.current.registered", lic.licenseUser)
    }

    protected String getProgressText() {
        return ""
    }

    protected JComponent createCenterPanel() {
        def thisDialog = this
        FormUtils.createLinkText(
            PropUtil.message("login.activate.link"),
            new HyperlinkListener() {
                @Override
                void hyperlinkUpdate(HyperlinkEvent event) {
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
                        thisDialog.close(DialogWrapper.NEXT_USER_EXIT_CODE)
                        LicenseValidator.instance.createActivationDialog()
                    }
                }
            }
        )

        // The checkbox is stored in useAnonStatsCB while the form is built, so it stays reachable
        // through that field.
        JPanel panel = new JPanel()
        def form = new FormPanel(
            useAnonStatsCB = new JCheckBox("", true),
            FormUtils.createLinkText(PropUtil.message("login.anonymous.stats"))
        )
        panel.add(form)
        return panel
    }

    protected ValidationInfo realtimeValidate() {
        return null
    }


    @Override
    protected void doOKAction() {
        // The dialog closes with OK_EXIT_CODE only while the OK action is enabled. Otherwise the
        // press does nothing.
        if (OKAction.enabled) {
            close(OK_EXIT_CODE)
        }
    }

}
