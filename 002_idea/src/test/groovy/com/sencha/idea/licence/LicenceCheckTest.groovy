/*
 * Starts the IDE through its real main class with no licence and answers the login dialog step by
 * step. The first 'ok' with empty fields triggers a validation message. The filled-in attempt then
 * fails to reach the licence server. After that, the status bar, two plugin actions, the widget
 * click and the notification link are each tried while the plugin stays unregistered.
 */
package com.sencha.idea.licence

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class LicenceCheckTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void normalStartWithoutLicenceRefusesAndKeepsThePluginOff() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.runStart('com.intellij.idea.Main', project,
                'ok', 'Username = joe', 'Password = secret', 'I accept = true', 'ok', 'cancel',
                'statusbar', 'action Sencha.NewClass app/view/main', 'action Sencha.PluginGuide',
                'statusbar click SenchaLicenseStatusWidget', 'cancel', 'link LICENSE_DIALOG', 'cancel')
        // The project has to be open before the login dialog appears.
        assert out.indexOf('project: app') < out.indexOf('dialog: Plugin Login')
        assert out.contains('invalid: Enter your username.')
        assert out.contains('error: Could not connect to the license server. Check your network connection and try again.')
        assert out.contains('status bar SenchaLicenseStatusWidget: Sencha plugin: not registered')
        assert out.contains('The plugin is not registered and its features are off.')
        // This matches the two plugin actions invoked while unregistered, each of which is
        // refused.
        assert out.count('disabled') == 2
        // the status bar widget's click and the notification's link open the login dialog again
        assert out.count('dialog: Plugin Login') == 3
    }
}
