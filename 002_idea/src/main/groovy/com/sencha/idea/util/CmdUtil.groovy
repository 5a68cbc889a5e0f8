/*
 * Wraps the Sencha Cmd command-line tool for the IDE: it finds the executable on PATH or in a
 * chosen directory, builds argument lists for generating apps, workspaces and packages, and runs
 * them as child processes under a modal progress dialog. Each generate method puts the executable
 * path from findCmdExecutable first in its params list and passes the list to run. It then stores
 * the chosen directories and options in SenchaGlobalSettings, which the chooser factories read
 * back as defaults. After a successful app generation, run configurations are added later on the
 * Swing event thread; after package generation, package.json is edited as text.
 */
package com.sencha.idea.util

import com.intellij.execution.RunManagerEx
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.sencha.idea.run.AppWatchConfiguration
import com.sencha.idea.run.AppWatchConfigurationFactory
import com.sencha.idea.run.SenchaRunConfigurationType
import com.sencha.idea.settings.SenchaGlobalSettings
import com.sencha.idea.ui.FormUtils
import com.sencha.idea.ui.NewAppForm
import com.sencha.idea.ui.NewAppModel
import com.sencha.idea.ui.PackageTypeComboBox

import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox
import javax.swing.SwingUtilities

import org.apache.commons.io.IOUtils
import org.apache.commons.lang.SystemUtils

class CmdUtil {

    static String getPath() {
        File executable = PathEnvironmentVariableUtil.findInPath(executableName)
        // Null when no file with the executable name is on PATH.
        executable ? executable.path : null
    }

    static String getExecutableName() {
        SystemUtils.IS_OS_WINDOWS ? "sencha.exe" : "sencha"
    }

    static String getInstallDir() {
        String path = getPath()
        // With no path the if yields nothing, so the method returns null; otherwise it returns the
        // executable's parent directory.
        if (path) {
            new File(path).parentFile.path
        }
    }

    static TextFieldWithBrowseButton createCmdDirChooser() {
        // A saved setting wins; otherwise the PATH install directory is used, which may be null.
        def cmd = SenchaGlobalSettings.instance.cmdDir ?: CmdUtil.installDir
        FormUtils.createDirectoryChooser(cmd, "Choose the location of Sencha Cmd")
    }

    static TextFieldWithBrowseButton createSdkDirChooser() {
        FormUtils.createDirectoryChooser(SenchaGlobalSettings.instance.sdkDir, 'Enter the location of Ext JS or Touch SDK')
    }

    static JComboBox createThemeComboBox(String sdkDir) {
        def themeField = new JComboBox()
        updateThemeComboBox(sdkDir, themeField)
        themeField
    }

    // Lists the themes of the SDK in sdkDir; the saved theme comes first, then the previous
    // selection, then the first default theme present. disable is set while Sencha Cmd's own SDK
    // is chosen, whose theme can't be picked. A peer without a theme field passes null.
    static void updateThemeComboBox(String sdkDir, JComboBox themeField, boolean disable = false) {
        if (themeField == null) {
            return
        }
        themeField.enabled = !disable
        def sdk = SdkUtil.getSdkInfo(sdkDir)
        String[] themes = SdkUtil.isExtJsSdk(sdk) ? SdkUtil.getThemeNames(sdk, null) : []
        def selected = themeField.selectedItem
        themeField.model = new DefaultComboBoxModel(themes)
        String lastTheme = SenchaGlobalSettings.instance.theme
        themeField.selectedItem = themes.contains(lastTheme) ? lastTheme :
                themes.contains(selected) ? selected : NewAppForm.DEFAULT_EXT_THEMES.find { themes.contains(it) } ?: themeField.selectedItem
    }

    static PackageTypeComboBox createPackageTypeComboBox() {
        def packageTypeField = new PackageTypeComboBox()
        // Uses the saved package type, falling back to the combo box's initial selection.
        def pkg = SenchaGlobalSettings.instance.packageType ?: packageTypeField.selectedItem
        packageTypeField.selectedItem = pkg
        return packageTypeField
    }

    static String findCmdExecutable(String cmdPath) {
        File dir = new File(cmdPath?.trim())
        // Only direct children whose name exactly equals the executable name match; listFiles
        // gives null for a non-directory, so the result is then null.
        dir.listFiles()?.find { File f -> f.name == executableName }?.path
    }

    static void generateApp(Project inproject, String inpath, NewAppModel model) {
        def cmdExec = findCmdExecutable(model.cmdDir)
        if (cmdExec) {
            def params = [cmdExec]
            if (model.sdkDir) {
                // With an SDK, e.g. [sencha, -sdk, /sdk, generate, app, ...]; without one the -ext
                // switch is used instead.
                params = params + ['-sdk', model.sdkDir, 'generate', 'app']
            } else {
                params = params + ['generate', 'app', '-ext']
            }
            if (model.theme) {
                params = params + ['--theme-name', model.theme]
            }
            params = params + ['--name', model.name, '--path', inpath]
            // Only "modern" or "classic" adds a switch, appended last, e.g. --modern.
            if (model.toolkit in ["modern","classic"]) {
                params.add("--" + model.toolkit)
            }
            def success = run(inproject, "New Ext JS App", "Running sencha generate app...", params)
            // Settings are saved whether the command succeeded or not.
            SenchaGlobalSettings globalSettings = SenchaGlobalSettings.instance
            globalSettings.cmdDir = model.cmdDir
            if (model.sdkDir) {
                globalSettings.sdkDir = model.sdkDir
            }
            if (model.theme) {
                globalSettings.theme = model.theme
            }
            if (success && model.createRunConfiguration) {
                // Deferred to the event thread; one configuration is added per build found in the
                // new app, named e.g. "MyApp (phone)", or a single one with no build name.
                SwingUtilities.invokeLater {
                    def builds = AppUtil.getAppBuilds(inpath)
                    if (!builds) {
                        createRunConfiguration(inproject, model.cmdDir, inpath, model.name)
                    } else {
                        builds?.each { build ->
                            createRunConfiguration(inproject, model.cmdDir, inpath, "$model.name ($build)", build)
                        }
                    }
                }
            }
        } else {
            Messages.showErrorDialog PropUtil.message('cmd.path.notfound'), "Error"
        }
    }

    static void generateWorkspace(Project inproject, String incmdDir, String insdkDir, String inpath) {
        incmdDir = incmdDir?.trim()
        insdkDir = insdkDir?.trim()
        def params = [findCmdExecutable(incmdDir)]
        if (insdkDir) {
            params = params + ['-sdk', insdkDir]
        }
        params = params + ['generate', 'workspace', '--path', inpath]
        run(inproject, "New Ext JS Workspace", "Running sencha generate workspace...", params)
        SenchaGlobalSettings globalSettings = SenchaGlobalSettings.instance
        globalSettings.cmdDir = incmdDir
        if (insdkDir) globalSettings.sdkDir = insdkDir
    }

    static void generatePackage(String incmdDir, String inpath, String inname, String innamespace, String intype, Project inproject) {
        incmdDir = incmdDir?.trim()
        def params = [findCmdExecutable(incmdDir)]
        // --cwd makes Cmd run in the target directory, so the package is created relative to it.
        params += ['--cwd', inpath, 'generate', 'package', '--name', inname, '--type', intype]
        if (run(inproject, "New Ext JS Package", "Running sencha generate package...", params)) {
            // the first call inserts a namespace entry if package.json has none, the second sets the real value
            addNamespace(inpath, inname, "foo")
            addNamespace(inpath, inname, innamespace)
        }
        SenchaGlobalSettings globalSettings = SenchaGlobalSettings.instance
        globalSettings.cmdDir = incmdDir
        globalSettings.packageType = intype
    }

    private static void addNamespace(String inpath, String inname, String innamespace) {
        // Packages live under <path>/local/<name>/package.json; "/local" is appended unless the
        // path already ends with "local".
        if (!inpath.endsWith('local')) {
            inpath += '/local'
        }
        File f = new File("${inpath}/${inname}/package.json")
        def contents = f.text
        // Parsed only to check whether a namespace exists; edits are made on the raw text, so the
        // rest of the file's text stays as it was.
        Map json = JsonUtil.parseJson(contents, true)
        if (json.get('namespace')) {
            // Rewrites only the first "namespace": "..." pair, and only when exactly one space
            // follows the colon.
            contents = contents.replaceFirst(
                    '\"namespace\": \"[^"]*\"',
                    "\"namespace\": \"$innamespace\"")
        } else {
            // Insertion needs the exact text "name": "<inname>", with a trailing comma; if it
            // isn't found, replace changes nothing and the file is written back unchanged.
            String nameKeyValuePair = "\"name\": \"$inname\","
            contents = contents.replace(
                nameKeyValuePair,
                """${nameKeyValuePair}

    /**
     * The root namespace used when creating new classes in this package.
     */
    \"namespace\": \"${innamespace}\",""".replaceAll(/\t+/, "\t")
            )
        }
        f.text = contents
    }


    private static void createRunConfiguration(Project inproject, String incmdDir, String inappDir, String inName, String buildName = null) {
        RunManagerEx rm = RunManagerEx.getInstanceEx inproject
        // Takes the type's first factory and casts it to the app-watch factory.
        def factory = SenchaRunConfigurationType.instance.configurationFactories[0] as AppWatchConfigurationFactory
        def conf = factory.createTemplateConfiguration(inproject, inName) as AppWatchConfiguration
        conf.settings.cmdDir = incmdDir
        conf.settings.appDir = inappDir
        conf.settings.buildName = buildName

        RunnerAndConfigurationSettings settings = rm.createConfiguration(conf, factory)
        rm.addConfiguration(settings, false)

        // An existing selection is kept; the new configuration is selected only when none is.
        if (!rm.selectedConfiguration) {
            rm.selectedConfiguration = settings
        }
    }

    static boolean run(Project inproject, String title, String text, List<String> params) {
        Integer returnCode = null
        String output = null
        String errorOutput = null

        // Runs on a background thread; it writes returnCode and the outputs through the enclosing
        // variables, which are read once the synchronous call returns.
        Runnable process = {
            ProgressManager.instance.progressIndicator.text = text
            def cmd = new ProcessBuilder().command(params).start()
            // Both outputs are drained while the process runs, so a full pipe can't block it.
            StringBuffer out = new StringBuffer(), err = new StringBuffer()
            Thread outReader = cmd.consumeProcessOutputStream(out), errReader = cmd.consumeProcessErrorStream(err)
            def done = false
            while (!done) {
                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // alive, so the loop polls every 250 ms and checks for cancellation between
                    // polls.
                    returnCode = cmd.exitValue()
                    done = true
                    // The drained output is taken once the process has exited.
                    outReader.join()
                    errReader.join()
                    output = out.toString()
                    errorOutput = err.toString()
                } catch (IllegalThreadStateException e) {
                    if (ProgressManager.instance.progressIndicator.canceled) {
                        // After a cancel returnCode stays null, which the caller reports as
                        // cancellation.
                        cmd.destroy()
                        done = true
                    } else {
                        sleep(250)
                    }
                }
            }
        }

        // Blocks the caller until the closure finishes; the true flag makes the dialog
        // cancellable.
        ProgressManager.instance.runProcessWithProgressSynchronously(process, title, true, inproject)
        if (returnCode == null) {
            Messages.showErrorDialog("Sencha Cmd has been cancelled.\nYour ${title} may not be complete.",
                    "Sencha Cmd - ${title} Cancelled")
        } else {
            // A non-zero exit shows the full command line followed by stdout and stderr joined by
            // a space.
            if (returnCode != 0) {
                Messages.showErrorDialog("Error running ${params.join(' ')}: ${[output, errorOutput].join(' ')}",
                        "Sencha Cmd Error")
            }
        }

        (returnCode != null) && (returnCode == 0)
    }

    /**
     * Runs "sencha which" and takes the first line of its standard output as the version text.
     */
    static String getCmdVersion(String cmdDir) {
        String version = null

        Runnable process = {
            def params = [findCmdExecutable(cmdDir), "which"]
            def cmd = new ProcessBuilder().command(params).start()
            def output = IOUtils.toString(cmd.inputStream)
            version = output?.readLines()[0]
        }

        // Runs synchronously on the calling thread with no progress indicator.
        ProgressManager.instance.runProcess(process, null)
        version
    }

    static ValidationInfo validateCmdPath(String cmdPath) {
        // Returns null when the path is valid, since the if yields nothing; a blank path, a
        // missing directory or no executable in it fails.
        if (!cmdPath || !new File(cmdPath).exists() || !findCmdExecutable(cmdPath)) {
            new ValidationInfo(PropUtil.message('cmd.path.invalid', cmdPath))
        }
    }

    static ValidationInfo validateSdkPath(String sdkPath) {
        if (sdkPath) {
            if (!(new File(sdkPath).exists() && SdkUtil.isValidSdk(sdkPath))) {
                new ValidationInfo(PropUtil.message('sdk.path.invalid', sdkPath))
            }
        } else {
            // An empty or null SDK path is rejected as required.
            new ValidationInfo(PropUtil.message('sdk.required', sdkPath))
        }
    }

}
