/*
 * Creates a class with statistics off, enables two settings, and creates another class. It checks
 * the feature-usage log and then reopens the settings in a new session. Only uses recorded after
 * statistics were enabled appear in the log. The checkbox values must survive the restart.
 */
package com.sencha.idea.settings

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SenchaGlobalSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void checkboxesOutliveARestartAndStatisticsGateFeatureTracking() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'action Sencha.NewClass app/store', 'Name = Before', 'ok',
                'settings', 'Manage requires array = true', 'Statistics = true', 'ok',
                'action Sencha.NewClass app/store', 'Name = After', 'ok')
        assert out.contains('applied: Sencha')
        // The log is read from the project's IDE configuration folder, not from the runner output.
        String log = new File(StartRunner.configFolder(project), 'log/idea.log').text
        assert log.contains('Feature used: New Class [class.type:Ext JS Store]')
        // Update Preferences and the second New Class; the first came while statistics were off
        assert log.count('Feature used:') == 2

        // Opening the settings and cancelling prints the stored values without changing them.
        String again = StartRunner.run(project, 'settings', 'cancel')
        assert again.contains('add referenced classes to the requires array automatically = true')
        // This checkbox was never set, so it keeps its default of false.
        assert again.contains('remove unused classes from the requires and uses arrays automatically = false')
        assert again.contains('allow reporting of anonymous usage statistics to Examplesoft = true')
    }
}
