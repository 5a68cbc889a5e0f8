/*
 * Builds the Swing form for creating a Sencha app or workspace. It collects the command location
 * and SDK folder, plus the toolkit and theme for apps. The constructor puts label and component
 * pairs into items for the FormPanel base. The SDK radio buttons share one ButtonGroup, and every
 * selection or SDK text edit calls updateForm, which reads the chosen SDK's info to show the
 * toolkit picker and refill the theme list. validateForm checks the name, command path and SDK
 * path in that order, and only when all pass does it store a fresh NewAppModel in model; a null
 * return means the form is valid. addSettingsStateListener reruns validation on text edits so the
 * caller can follow the form's validity.
 */
package com.sencha.idea.ui

import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.platform.WebProjectGenerator.SettingsStateListener
import com.intellij.psi.PsiDirectory
import com.intellij.ui.DocumentAdapter
import com.sencha.idea.settings.SenchaGlobalSettings
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.PropUtil
import com.sencha.idea.util.SdkInfo
import com.sencha.idea.util.SdkUtil

import java.awt.GridLayout

import javax.swing.AbstractButton
import javax.swing.BorderFactory
import javax.swing.ButtonGroup
import javax.swing.DefaultComboBoxModel
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.border.Border
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

import org.jetbrains.annotations.NotNull

class NewAppForm extends FormPanel implements DocumentListener {

    /**
     * Any type other than TYPE_WORKSPACE gets the app-style SDK panel, but only TYPE_APP adds the
     * toolkit and theme rows.
     */
    public static final String TYPE_APP = "app"
    public static final String TYPE_WORKSPACE = "workspace"
    
    /**
     * Preference order for the theme fallback: when neither the saved theme nor the previous
     * selection applies, the first entry found in the SDK's theme list is picked.
     */
    static String[] DEFAULT_EXT_THEMES = [
        "theme-triton",
        "ext-theme-crisp",
        "ext-theme-neptune",
        "ext-theme-classic",
        "theme-crisp",
        "theme-neptune",
        "theme-classic"
    ]
    
    /**
     * Set only by a validateForm call that passes; it otherwise stays null or keeps the last valid
     * state.
     */
    NewAppModel model
    
    JTextField nameField = new JTextField()
    TextFieldWithBrowseButton cmdDirField = CmdUtil.createCmdDirChooser()
    TextFieldWithBrowseButton sdkDirField = CmdUtil.createSdkDirChooser()
    
    JLabel themeLabel = new JLabel(PropUtil.prompt("app.theme"))
    JComboBox themeField = new JComboBox()
    
    JLabel toolkitLabel = new JLabel(PropUtil.prompt("sdk.toolkit"))
    /**
     * Shown only for SDKs of major version 6 or later; its selection is passed to the theme
     * lookup.
     */
    JComboBox toolkitField = new JComboBox(["universal", "modern", "classic"] as Object[])
    
    /**
     * Created only when the name field is shown for an app; otherwise it stays null and the
     * model's flag becomes false.
     */
    JCheckBox createRunConfigurationField

    String type
    
    ButtonGroup sdkButtonGroup = new ButtonGroup()
    
    PsiDirectory dir
    
    boolean showNameField
    
    NewAppForm(String type, boolean showNameField = false, PsiDirectory dir = null) {
        this.type = type
        this.dir = dir
        this.showNameField = showNameField
        // The form listens to the SDK text itself, so the toolkit and themes update while the path
        // is typed.
        sdkDirField.textField.document.addDocumentListener(this)
        
        // Read as a flat list of label and component pairs; the trailing pair of nulls are
        // fillers.
        def items = []
        if (this.showNameField) {
            items += [ new JLabel(PropUtil.prompt("app.name")), this.nameField ]
        }
        
        items += [ new JLabel(PropUtil.prompt("cmd.location")), this.cmdDirField, 
                   new JLabel(PropUtil.prompt("sdk.label")), createSdkPanel()]
        if (type == TYPE_APP) {
            items += [ toolkitLabel, toolkitField,
                    themeLabel, this.themeField ]
            toolkitField.addItemListener {
                updateForm()
            }
            
            // createSdkPanel has already run at this point, so this first call sets toolkit
            // visibility and themes from the SDK selected at construction.
            updateForm()
        }
        
        if( this.showNameField ) {
            // lets the user opt out of creating an app watch run configuration
            if (type == TYPE_APP) {
                items += [new JLabel("Options:"), createRunConfigurationField = new JCheckBox("create app watch run configuration", true)]
            }
        }
        
        // fillers
        items += [ null, null ] 
        this.items = items as JComponent[]
    }
    
    private JPanel createSdkPanel() {
        final JPanel panel = new JPanel(new GridLayout(0, 1))
        
        if (type == TYPE_WORKSPACE) {
            panel.add(sdkGroup(new SdkRadioButton(sdkDirField.text == null)))
            panel.add(sdkGroup(new SdkRadioButton(sdkDirField)))
            panel.add(sdkDirField)
            
            // The 27-pixel left inset indents the text field under the radio buttons.
            Border border = BorderFactory.createEmptyBorder(0, 27, 0, 0)
            sdkDirField.border = border
        }
        else {
            // Adds one button per SDK found in the enclosing workspace. The field's own button and
            // indent are added only if at least one was found, so outside a workspace the panel
            // holds just the text field and getSdkDir falls back to its text.
            Boolean hasWorkspaceSdk = false
            if (dir && AppUtil.isInWorkspace(dir)) {
                SdkUtil.getWorkspaceSdkInfo(dir.virtualFile.path).each { SdkInfo sdk ->
                    panel.add(sdkGroup(new SdkRadioButton(sdk)))
                    hasWorkspaceSdk = true
                }
            }
            if (hasWorkspaceSdk) {
                panel.add(sdkGroup(new SdkRadioButton(sdkDirField)))
                Border border = BorderFactory.createEmptyBorder(0, 27, 0, 0)
                sdkDirField.border = border
            }

            panel.add(sdkDirField)
        }
        
        return panel
    }
    
    /**
     * Joining the shared group keeps only one SDK choice selected, and each click reruns
     * updateForm; the button is returned for inline use.
     */
    final <T extends AbstractButton> T sdkGroup(T button) {
        sdkButtonGroup.add(button)
        button.addActionListener {
            updateForm()
        }
        return button
    }
    

    ValidationInfo validateForm() {
        
        if (showNameField && nameField) {
            String name = nameField.text
            // The name must be a letter followed by word characters: "myApp1" passes, "1app" and
            // "my-app" fail.
            if (!name.matches("^[a-zA-Z]\\w*\$")) {
                return new ValidationInfo(PropUtil.message("app.name.invalid", name))
            }
        }
        
        final String sdkDir = getSdkDir()
        final String cmdDir = cmdDirField?.text
        
        ValidationInfo valInfo = CmdUtil.validateCmdPath(cmdDir)
        if (valInfo != null) {
            return valInfo
        }

        // An SDK path is required for apps; for workspaces it is checked only when non-empty,
        // since Groovy truth treats null and "" as false.
        if( type == TYPE_APP || sdkDir ){
            valInfo = CmdUtil.validateSdkPath(sdkDir)
            if (valInfo != null) {
                return valInfo
            }
        }
        
        // The model is built only after every check passes; values are trimmed, and theme and
        // toolkit are recorded only while their combo box is visible.
        NewAppModel model = new NewAppModel()
        model.name = nameField?.text?.trim()
        model.cmdDir = cmdDir?.trim()
        model.sdkDir = sdkDir?.trim()
        model.theme = themeField?.visible ? themeField.selectedItem as String : null 
        model.toolkit = toolkitField?.visible ? toolkitField.selectedItem as String : null
        model.createRunConfiguration = createRunConfigurationField?.selected ?: false
        this.model = model
        null
    }
    
    private String getSdkDir() {
        // The selected radio button's path wins; with no button selected, the text field's
        // contents are used.
        SdkRadioButton selectedButton = sdkButtonGroup.elements.find { SdkRadioButton btn -> btn.isSelected() }
        selectedButton ? selectedButton.sdkPath : sdkDirField?.text
    }

    /**
     * Each text change in the name, command or SDK field reports whether the whole form is valid,
     * and a valid form also refreshes model. Radio button clicks do not go through this listener.
     */
    void addSettingsStateListener(@NotNull SettingsStateListener stateListener) {

        DocumentAdapter listener = new DocumentAdapter() {
            @Override
            protected void textChanged(DocumentEvent documentEvent) {
                stateListener.stateChanged(validateForm() == null)
            }
        }
        
        nameField.document.addDocumentListener(listener)
        cmdDirField.textField.document.addDocumentListener(listener)
        sdkDirField.textField.document.addDocumentListener(listener)
    }
    @Override
    void insertUpdate(DocumentEvent documentEvent) {
        updateForm()
    }

    @Override
    void removeUpdate(DocumentEvent documentEvent) {
        updateForm()
    }

    @Override
    void changedUpdate(DocumentEvent documentEvent) {
        // noop
    }
    
    final void updateForm() {
        final SdkInfo sdk = SdkUtil.getSdkInfo(getSdkDir())
        // For example, majorVersion 6 shows the toolkit picker, 5 hides it, and an SDK that cannot
        // be resolved (null) hides it too.
        final boolean isModernApp = sdk && sdk.majorVersion >= 6
        toolkitField.visible = isModernApp
        toolkitLabel.visible = isModernApp
        updateThemeComboBox(sdk)
    }
    
    private void updateThemeComboBox(final SdkInfo sdk) {
        // updateForm sets visibility first, so a hidden toolkit picker yields null here.
        final String toolkit = toolkitField.visible ? toolkitField.selectedItem as String : null
        
        String[] themes = []
        if( SdkUtil.isExtJsSdk(sdk) ) {
            // Captured before the model is replaced, because the new model drops the old
            // selection.
            Object selected = themeField.selectedItem
            themeField.visible = true
            themeLabel.visible = true
            themes = SdkUtil.getThemeNames(sdk, toolkit) as String[]
            themeField.model = new DefaultComboBoxModel(themes)
            
            String lastTheme = SenchaGlobalSettings.instance.theme
            // The saved global theme comes first, then the previous selection, then the first
            // default present, then the model's own pick. With themes [theme-neptune,
            // theme-triton], no saved match and nothing selected, theme-triton wins because it
            // comes first in DEFAULT_EXT_THEMES.
            if( themes.contains(lastTheme) ){
                themeField.selectedItem = lastTheme
            }else{
                themeField.selectedItem = (themes.contains(selected) ? selected : null) ?: DEFAULT_EXT_THEMES.find { themes.contains(it) } ?: themeField.selectedItem
            }
        }else{
            themeField.model = new DefaultComboBoxModel()
        }

        // Visibility follows whether any theme names were found, so an SDK that is not Ext JS, or
        // an empty list, hides both the label and the field.
        themeField.visible = themeLabel.visible = themes.length > 0
    }
}
