/*
 * Collects the name, namespace, command directory and type for a new Ext JS package in a modal
 * IntelliJ dialog. The input widgets are built in createCenterPanel, which DialogWrapper runs from
 * init(), so listeners can be attached only after init returns. While the user types a name, the
 * namespace is derived from it until the namespace is edited to differ. doValidate checks the text
 * inputs, and the getters expose the results to the caller.
 */
package com.sencha.idea.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.sencha.idea.model.Namespace
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.PropUtil

import java.awt.event.KeyEvent
import java.awt.event.KeyListener

import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextField

class NewPackageDialog extends DialogWrapper implements KeyListener {
    JTextField nameField
    JTextField namespaceField
    TextFieldWithBrowseButton cmdDirField
    JComboBox typeField

    boolean syncNamespace = true

    NewPackageDialog(Project project) {
        super(project)

        setTitle('New Ext JS Package')
        // Must run before the listener lines below, because nameField and namespaceField stay null
        // until init builds the center panel.
        init()

        nameField.addKeyListener(this)
        namespaceField.addKeyListener(this)
        namespaceField.toolTipText = PropUtil.message('package.namespace.tooltip')
    }

    @Override
    protected JComponent createCenterPanel() {
        def nameLabel = new JLabel(PropUtil.prompt('package.name'))
        nameField = new JTextField(25)

        def namespaceLabel = new JLabel(PropUtil.prompt('package.namespace'))
        namespaceField = new JTextField(25)

        def cmdLabel = new JLabel(PropUtil.prompt('cmd.location'))
        cmdDirField = CmdUtil.createCmdDirChooser()

        def typeLabel = new JLabel(PropUtil.prompt('package.type'))
        typeField = CmdUtil.createPackageTypeComboBox()

        return new FormPanel(nameLabel, nameField, namespaceLabel, namespaceField, cmdLabel, cmdDirField, typeLabel, typeField)
    }

    @Override
    void keyReleased(KeyEvent keyEvent) {
        // keep the namespace in sync with the name, until it has been edited manually
        if (keyEvent.source == nameField && syncNamespace) {
            namespaceField.text = Namespace.rootNamespaceFor(nameField.text)
        }
    }

    @Override
    void keyTyped(KeyEvent keyEvent) { }

    @Override
    void keyPressed(KeyEvent keyEvent) {
        if (keyEvent.source == namespaceField) {
            // Compares the text as it stands when the key goes down, before this keystroke changes
            // it. If the namespace is later set back to the derived value, syncing resumes.
            syncNamespace = namespaceField.text == Namespace.rootNamespaceFor(nameField.text)
        }
    }

    @Override
    JComponent getPreferredFocusedComponent() {
        nameField
    }

    String getName() {
        nameField.text
    }

    String getType() {
        typeField.selectedItem
    }

    String getNamespace() {
        namespaceField.text
    }

    @Override
    protected ValidationInfo doValidate() {
        // validate name
        def name = nameField.text
        // Requires a word character first, then word characters or hyphens: "my-pkg" passes,
        // "-pkg" fails.
        if (!name.matches('^\\w[\\w-]*$')) {
            return new ValidationInfo(PropUtil.message('package.name.invalid', name))
        }

        // validate namespace
        def namespace = namespaceField.text
        // Requires a leading capital and no trailing dot: "MyPkg.util" passes, while "myPkg" and
        // "MyPkg." fail.
        if (!namespace.matches('^[A-Z][A-Za-z0-9\\.]*$') || namespace.endsWith('.')) {
            return new ValidationInfo(PropUtil.message('package.namespace.invalid'))
        }

        def valInfo = CmdUtil.validateCmdPath(cmdDirField.text)
        // A non-null result from the path check is returned as the dialog's error.
        if (valInfo) return valInfo

        return null // all's good
    }
}
