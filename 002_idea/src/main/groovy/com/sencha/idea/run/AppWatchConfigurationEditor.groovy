/*
 * Provides the settings form for the run configuration that watches a Sencha app. It holds an app
 * directory field, a Cmd install directory field, a build dropdown and an inspect checkbox. The
 * constructor seeds the app field with the first directory under the project base that has both a
 * .sencha entry and an app.json, falling back to the base directory itself. resetEditorFrom copies
 * stored settings into the widgets and applyEditorTo copies them back. Edits to the app path
 * reload the build list from that directory.
 */
package com.sencha.idea.run

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.sencha.idea.ui.FormPanel
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.PropUtil
import groovy.transform.CompileStatic

import java.io.File
import java.util.Collection
import java.util.List
import java.util.regex.Pattern

import javax.swing.DefaultComboBoxModel
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

import org.jetbrains.annotations.NotNull

@CompileStatic
class AppWatchConfigurationEditor extends SettingsEditor<AppWatchConfiguration> {
    // fields
    private JTextField fileField
    private JTextField cmdField
    private JComboBox buildDropdown
    /**
     * Kept as a field so updateBuildComboBox can hide the label together with the dropdown.
     */
    private JLabel buildLabel = new JLabel("Build Name:")
    private JCheckBox inspectCheckBox = new JCheckBox("Allow connections from Sencha Inspector")

    private Project project

    AppWatchConfigurationEditor(Project project) {
        this.project = project

        // Scans the disk at construction time, so opening the editor on a large project walks the
        // whole base directory.
        Collection<VirtualFile> dirs = this.findPossibleRoots()

        // initialize
        fileField = new JTextField(dirs.isEmpty() ? project.getBaseDir().path : dirs.first().path)
        // The Cmd field starts from CmdUtil.installDir until resetEditorFrom sees a stored cmdDir.
        cmdField = new JTextField(CmdUtil.installDir)
        buildDropdown = new JComboBox()
    }

    // Directories below the project base that hold a .sencha entry and an app.json
    private Collection<VirtualFile> findPossibleRoots() {
        LocalFileSystem fs = LocalFileSystem.getInstance()
        // Searches recursively below the base directory for entries named .sencha, whether they
        // are files or directories.
        List matches = FileUtil.findFilesOrDirsByMask(Pattern.compile("\\.sencha"), new File(project.getBaseDir().path))

        // findResults drops the nulls, so any match the file system can't resolve, or whose parent
        // lacks app.json, is left out, and the result may be empty.
        return matches.findResults {
            VirtualFile file = fs.findFileByIoFile(it as File)
            VirtualFile dir = file?.parent
            return dir?.findChild("app.json") ? dir : null
        }
    }

    @Override
    protected void resetEditorFrom(AppWatchConfiguration conf) {
        // A field is overwritten only when the stored value is non-empty, so a new configuration
        // keeps the constructor's defaults.
        if (conf.settings?.appDir) {
            fileField.text = conf.settings.appDir
        }
        if (conf.settings?.cmdDir) {
            cmdField.text = conf.settings.cmdDir
        }
        inspectCheckBox.selected = conf.settings?.inspect

        // add the build list:
        updateBuildComboBox(fileField.text)
        if (conf.settings?.buildName) {
            buildDropdown.setSelectedItem(conf.settings.buildName)
        }
    }

    @Override
    protected void applyEditorTo(AppWatchConfiguration conf) throws ConfigurationException {
        conf.settings.appDir = fileField.text

        conf.settings.cmdDir = cmdField.text

        // This is null when the app has no builds, so buildName is then stored as null.
        conf.settings.buildName = (String) buildDropdown.getSelectedItem()

        conf.settings.inspect = inspectCheckBox.selected
    }

    @NotNull
    protected JComponent createEditor() {
        // One single-folder descriptor is shared by both browse buttons.
        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor()

        TextFieldWithBrowseButton appBrowser = new TextFieldWithBrowseButton(fileField)
        appBrowser.addBrowseFolderListener("Select App Directory", "Select the root directory of the app to be run",
                project, descriptor)

        TextFieldWithBrowseButton cmdBrowser = new TextFieldWithBrowseButton(cmdField)
        cmdBrowser.addBrowseFolderListener("Select Sencha Cmd installation directory",
                "Select Sencha Cmd installation directory",
                project, descriptor)

        appBrowser.textField.document.addDocumentListener(new DocumentListener() {
            @Override
            void insertUpdate(DocumentEvent documentEvent) {
                // Runs on every character inserted or removed, and on each browse selection, so
                // the builds are rescanned per keystroke.
                updateBuildComboBox(appBrowser.text)
            }

            @Override
            void removeUpdate(DocumentEvent documentEvent) {
                updateBuildComboBox(appBrowser.text)
            }

            @Override
            void changedUpdate(DocumentEvent documentEvent) {
                // We don't care about attribute changes
            }
        })

        return new FormPanel(
                new JLabel("App Directory:"), appBrowser,
                new JLabel(PropUtil.prompt('cmd.location')), cmdBrowser,
                buildLabel, buildDropdown,
                null, inspectCheckBox
        )
    }

    private void updateBuildComboBox(String appPath) {
        // A null or empty path leaves the dropdown and its current model untouched.
        if (buildDropdown && appPath) {
            // Under Groovy truth a null or empty array is false. With no builds, the dropdown and
            // label are hidden and the model is emptied. With builds ["production", "testing"],
            // both are shown and listed.
            String[] builds = AppUtil.getAppBuilds(appPath)
            buildDropdown.visible = builds
            buildLabel.visible = builds
            buildDropdown.setModel(builds ? new DefaultComboBoxModel(builds) : new DefaultComboBoxModel())
        }
    }
}
