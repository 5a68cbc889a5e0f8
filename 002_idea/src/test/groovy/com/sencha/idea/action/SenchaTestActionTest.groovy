/*
 * Checks the test-mode actions. Without SENCHA_PLUGIN_TEST, all three are disabled. With it set,
 * ForceError throws its test error, and each reset action, run after statistics were turned on in
 * the settings, prints its message and leaves statistics off.
 */
package com.sencha.idea.action

import com.sencha.idea.StartRunner
import com.sencha.idea.TestStart
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SenchaTestActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void testModeActionsAreHiddenUnlessSenchaPluginTestIsSetAndThenResetTheStatisticsChoice() {
        File project = StartRunner.project(tmp.root, 'app')
        assert StartRunner.run(project, 'action Sencha.ForceError', 'action Sencha.ResetStatsDialog', 'action Sencha.ResetStatsBalloon')
                .count('disabled') == 3

        // runStart is used to pass the environment variable. Each settings ok applies the Sencha
        // page, which gives the two applied lines; the last settings page is only opened and
        // cancelled so its statistics value can be read.
        String out = StartRunner.runStart(TestStart.name, [SENCHA_PLUGIN_TEST: 'true'], project,
                'action Sencha.ForceError',
                'settings', 'Statistics = true', 'ok', 'action Sencha.ResetStatsDialog', 'ok',
                'settings', 'Statistics = true', 'ok', 'action Sencha.ResetStatsBalloon', 'ok',
                'settings', 'cancel')
        assert out.contains('java.lang.RuntimeException: Sencha Test Mode - Test error')
        assert out.contains('Statistic dialog popup preferences reset. Restart IDE to test.')
        assert out.contains('Statistic balloon notification preferences reset. Restart IDE to test.')
        assert out.count('applied: Sencha') == 2
        // the last settings page shows statistics off again
        assert out.substring(out.lastIndexOf('dialog: Settings')).contains('anonymous usage statistics to Examplesoft = false')
        assert !out.contains('disabled')
    }
}
