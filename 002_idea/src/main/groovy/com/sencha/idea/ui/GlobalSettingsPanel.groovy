/*
 * Builds the global settings form: a command directory text field, three checkboxes for
 * requires-array handling and usage statistics, and a license status line. The items are passed to
 * FormPanel.setItems as label/field pairs. The text field and checkboxes are kept in properties.
 * Apart from the chooser's starting directory, the constructor sets no values or listeners on
 * them.
 */
package com.sencha.idea.ui

import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.sencha.idea.LicenseValidator
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.PropUtil

import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextField

class GlobalSettingsPanel extends FormPanel {

    /**
     * This holds the chooser's text field, not the chooser itself.
     */
    JTextField cmdDirField
    JCheckBox captureStatisticsCheckbox
    JCheckBox autoAddDependenciesCheckbox
    JCheckBox autoRemoveDependenciesCheckbox

    public GlobalSettingsPanel() {

        // The chooser starts at the directory returned by CmdUtil.getInstallDir().
        TextFieldWithBrowseButton cmdDirChooser = FormUtils.createDirectoryChooser(
                CmdUtil.getInstallDir()
        )

        cmdDirField = cmdDirChooser.getTextField()

        String captureStatisticsToolTip = "If checked, usage statistics will be collected and sent to Examplesoft to improve the plugin experience. This data is anonymous and does not contain any personal information."
        captureStatisticsCheckbox = new JCheckBox("allow reporting of anonymous usage statistics to Examplesoft")
        captureStatisticsCheckbox.setToolTipText(captureStatisticsToolTip)

        String autoAddDependenciesToolTip = "If checked, all referenced classes will automatically be added to the requires array as you edit your " +
                "code.  Otherwise, classes that are missing from the requires array will be flagged."
        autoAddDependenciesCheckbox = new JCheckBox("add referenced classes to the requires array automatically")
        autoAddDependenciesCheckbox.setToolTipText(autoAddDependenciesToolTip)

        String autoRemoveDependenciesToolTip = "If checked, classes in the requires array that are unused will automatically be removed. Otherwise, unused classes will be flagged."
        autoRemoveDependenciesCheckbox = new JCheckBox("remove unused classes from the requires and uses arrays automatically")
        autoRemoveDependenciesCheckbox.setToolTipText(autoRemoveDependenciesToolTip)

        LicenseValidator lic = LicenseValidator.getInstance()
        // The status stays an empty string when the license is not valid, so the last label shows
        // nothing.
        def licenseStatus = ''

        if (lic.isValid()) {
            if (lic.isTrial()) {
                // A daysRemaining of 0 picks the "expires today" message key. Both keys receive
                // the day count as an argument.
                String msgKey = (lic.daysRemaining() == 0 ? 'license.trial.expires.today' : 'license.trial.expires')
                // The "<html>" prefix makes the JLabel render the text as HTML, which allows the
                // line break below.
                licenseStatus = "<html>${PropUtil.message(msgKey, lic.daysRemaining())}"
                // The evaluation-user line is added only outside time-bomb mode.
                if (!lic.isTimeBombMode()) {
                    licenseStatus += "<br/>This evaluation copy is for ${lic.getLicenseUser()}</html>"
                }
            } else {
                licenseStatus = PropUtil.message('license.current.registered', lic.getLicenseUser())
            }
        }

        // The ten items fill five rows. Blank labels put the second checkbox and the license line
        // in the field column, and the two nulls become spacers that fill a whole row.
        setItems(
                new JLabel("Manage requires array:"),
                autoAddDependenciesCheckbox,
                new JLabel(""),
                autoRemoveDependenciesCheckbox,
                new JLabel("Statistics:"),
                captureStatisticsCheckbox,
                null as JComponent,
                null as JComponent,
                new JLabel(""),
                new JLabel(licenseStatus as String)
        )

    }

}
