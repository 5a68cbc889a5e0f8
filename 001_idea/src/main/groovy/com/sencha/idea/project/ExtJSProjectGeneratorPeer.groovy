/*
 * Builds the wizard form for a new Ext JS project: a Sencha Cmd folder chooser, a choice between a
 * default SDK and a chosen SDK folder, and, for the "app" type only, a theme combo box. Either
 * getComponent or buildUI lays the inputs out, and both first call configureInputs, which creates
 * the SDK radios and wires their listeners. validate copies the current inputs into settings and
 * then checks them. One of the layout methods must run before validate or
 * addSettingsStateListener, because those read fields without null checks.
 */
package com.sencha.idea.project

import com.intellij.ide.util.projectWizard.SettingsStep
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.platform.WebProjectGenerator
import com.intellij.ui.DocumentAdapter
import com.sencha.idea.ui.FormPanel
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.PropUtil

import javax.swing.AbstractButton
import javax.swing.ButtonGroup
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JRadioButton
import javax.swing.border.EmptyBorder
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

import org.jetbrains.annotations.NotNull

/**
 * Main config GUI for Ext JS project.
 */
public class ExtJSProjectGeneratorPeer implements WebProjectGenerator.GeneratorPeer<ExtJSProjectWizardData> {
    private TextFieldWithBrowseButton cmdDirField
    private TextFieldWithBrowseButton sdkDirField
    private ButtonGroup sdkButtonGroup
    private JRadioButton defaultExtSdkRadio
    private JRadioButton newSdkRadio
    private JComboBox themeField

    /**
     * Replaced on every validate call, even a failing one, so it reflects the inputs as of the
     * last validation.
     */
    ExtJSProjectWizardData settings
    /**
     * Only the value "app" adds the theme combo and switches the SDK radio labels.
     */
    private String type


    public ExtJSProjectGeneratorPeer(String type) {
        this.type = type
    }

    @Override
    public JComponent getComponent() {
        // The radios are rebuilt on each call, but an existing SDK folder field is reused.
        configureInputs()

        List items = [
                new JLabel(PropUtil.prompt('cmd.location')), cmdDirField = CmdUtil.createCmdDirChooser(),

                new JLabel(PropUtil.prompt('sdk.label')), defaultExtSdkRadio,
                new JLabel(''), newSdkRadio,
                new JLabel(''), sdkDirField
        ]

        if ("app" == type) {
            // The theme list is built from whatever SDK path text the field holds at layout time.
            items << new JLabel(PropUtil.prompt('app.theme')) << (themeField = CmdUtil.createThemeComboBox(sdkDirField.getText()))
        }

        return new FormPanel(items as JComponent[])
    }

    @Override
    void buildUI(@NotNull SettingsStep settingsStep) {
        configureInputs()

        // The Elvis operator keeps an existing Cmd chooser, so repeated calls reuse one field;
        // getComponent always creates a new one.
        settingsStep.addSettingsField PropUtil.prompt('cmd.location'), cmdDirField ?: (cmdDirField = CmdUtil.createCmdDirChooser())

        settingsStep.addSettingsField PropUtil.prompt('sdk.label'), defaultExtSdkRadio
        settingsStep.addSettingsField '', newSdkRadio
        settingsStep.addSettingsField '', sdkDirField

        if ("app" == type) {
            settingsStep.addSettingsField(PropUtil.prompt('app.theme'), themeField ?: (themeField = CmdUtil.createThemeComboBox(sdkDirField.getText())))
        }
    }

    protected void configureInputs() {
        sdkDirField = sdkDirField ?: CmdUtil.createSdkDirChooser()
        // Indents the path field 30 pixels so it sits under the radio options.
        sdkDirField.border = new EmptyBorder(0, 30, 0, 0)

        def defaultProp = type == "app" ? 'sdk.default.option' : 'sdk.none.option'
        defaultExtSdkRadio = new JRadioButton(PropUtil.message(defaultProp))
        defaultExtSdkRadio.setToolTipText(PropUtil.message('sdk.default.option.tooltip'))
        // Item listeners fire on both select and deselect, so this runs whenever the default
        // option toggles.
        defaultExtSdkRadio.addItemListener {
            CmdUtil.updateThemeComboBox(null, themeField, true)
        }

        newSdkRadio = "app" == type ? new JRadioButton(PropUtil.prompt('sdk.other.option')) : new JRadioButton(PropUtil.prompt('sdk.new.option'))
        // The folder option starts out selected, so the path field begins enabled.
        newSdkRadio.selected = true

        newSdkRadio.addItemListener {
            // Keeps the path field enabled only while its radio is chosen, then reloads themes
            // from its text.
            sdkDirField.enabled = newSdkRadio.selected
            CmdUtil.updateThemeComboBox(sdkDirField.getText(), themeField)
        }

        sdkButtonGroup = new ButtonGroup()
        sdkButtonGroup.add(defaultExtSdkRadio)
        sdkButtonGroup.add(newSdkRadio)

        // Select first SDK radio if none selected
        if (!sdkButtonGroup.getSelection()) {
            // Takes the first button added, the default radio, and selects it only if it carries
            // an action command, which is then passed on as the SDK path.
            AbstractButton firstSdk = sdkButtonGroup.getElements().nextElement()
            if (firstSdk.actionCommand) {
                firstSdk.selected = true
                sdkDirField.enabled = false
                CmdUtil.updateThemeComboBox(firstSdk.actionCommand, themeField)
            }
        }

        // Each insert or removal reloads the themes, so the list follows typing; changedUpdate
        // only reports attribute changes, so it is left empty.
        if ("app" == type) {
            // Update theme when user changes sdk path in the text field
            sdkDirField.textField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                void insertUpdate(DocumentEvent documentEvent) {
                    CmdUtil.updateThemeComboBox(sdkDirField.getText(), themeField)
                }

                @Override
                void removeUpdate(DocumentEvent documentEvent) {
                    CmdUtil.updateThemeComboBox(sdkDirField.getText(), themeField)
                }

                @Override
                void changedUpdate(DocumentEvent documentEvent) {
                }
            })
        }
    }

    @Override
    public ValidationInfo validate() {
        // A theme is recorded only when the combo exists and is enabled, and sdkDir stays null
        // when the default SDK is chosen.
        def selectedTheme = (themeField?.isEnabled()) ? themeField.getSelectedItem() : null
        def sdkDir = newSdkRadio.selected ? sdkDirField?.getText() : null
        settings = new ExtJSProjectWizardData(theme: selectedTheme, cmdDir: cmdDirField?.getText(), sdkDir: sdkDir)


        // Checks run in order (Cmd path, then the SDK path only for the folder option, then the
        // radio selection) and the first failure is returned; null means valid.
        ValidationInfo valInfo = CmdUtil.validateCmdPath(cmdDirField.getText())
        if (valInfo != null) {
            return valInfo
        }

        if (newSdkRadio.selected) {
            valInfo = CmdUtil.validateSdkPath(sdkDirField?.getText())
            if (valInfo != null) {
                return valInfo
            }
        }

        if (!sdkButtonGroup.getSelection()) {
            return new ValidationInfo(PropUtil.message('sdk.not.selected'))
        }

        return null
    }

    @Override
    public boolean isBackgroundJobRunning() {
        // No asynchronous work is done, so the wizard never waits on this peer.
        return false
    }

    @Override
    public void addSettingsStateListener(@NotNull WebProjectGenerator.SettingsStateListener stateListener) {
        // Every listener re-runs validate, which also refreshes settings, and reports whether it
        // passed.
        cmdDirField.textField.document.addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(final DocumentEvent e) {
                stateListener.stateChanged(validate() == null)
            }
        })

        newSdkRadio.addItemListener {
            stateListener.stateChanged(validate() == null)
        }

        sdkDirField.textField.document.addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(final DocumentEvent e) {
                stateListener.stateChanged(validate() == null)
            }
        })
    }
}
