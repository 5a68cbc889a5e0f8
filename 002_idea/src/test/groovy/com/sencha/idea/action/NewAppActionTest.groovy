/*
 * Drives Sencha.NewApp through its dialog in a separate IDE process, using the Cmd and SDK folders
 * under stubs. It checks the generated app, its two run configurations, the SDK validation
 * message, and Cmd's error when a second app of the same name is made. A second process then
 * checks which fields the dialog remembers.
 */
package com.sencha.idea.action

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class NewAppActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    /**
     * basedir falls back to user.dir, so the stubs folder beside the module is found whether the
     * build tool or the IDE runs the test; the other Cmd tests import CMD and SDK from here.
     */
    public static final String CMD = new File(System.getProperty('basedir', System.getProperty('user.dir')), '../stubs/cmd').canonicalPath
    public static final String SDK = new File(CMD, '../ext').canonicalPath

    @Test
    void newAppIsGeneratedWithARunConfigurationPerBuildAndCmdErrorsAreShown() {
        File project = tmp.newFolder('p')
        // The first ok is refused because the project folder is no SDK, so the dialog stays open
        // and the next lines fix the SDK, pick a theme and confirm. The last NewApp repeats the
        // name Shop, so Cmd fails.
        String out = StartRunner.run(project,
                "action Sencha.NewApp $project", 'App name = Shop', "Sencha Cmd folder = $CMD", "Ext JS SDK = $project", 'ok',
                "Ext JS SDK = $SDK", 'Theme = theme-neptune', 'ok',
                'runconfigs',
                "action Sencha.NewApp $project", 'App name = Shop', 'ok')
        assert new File(project, 'Shop/app.json').text.contains('"name": "Shop"')
        assert new File(project, 'Shop/classic/src/view/main/Main.js').file
        assert out.contains('Shop (classic)  [Sencha App Watch]  (selected)')
        assert out.contains('Shop (modern)  [Sencha App Watch]')
        assert out.contains('dialog: Sencha Cmd Error')
        assert out.contains("[ERR] An application already exists at $project/Shop")
        assert out.contains("invalid: \"$project\" is not a valid Ext JS SDK folder.")

        // the Cmd folder, SDK folder and theme are kept in the settings for the next start
        String again = StartRunner.run(project, "action Sencha.NewApp $project", 'cancel')
        assert again.contains("Sencha Cmd folder = $CMD")
        assert again.contains("Ext JS SDK = $SDK")
        assert again.contains('Theme = theme-neptune')
    }
}
