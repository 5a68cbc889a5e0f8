/*
 * Creates two run configurations in one session, one valid and one pointing at a Cmd folder that
 * does not exist, and runs the broken one. A second session on the same project then lists the
 * configurations and runs the valid one. This shows that the settings persisted across the
 * restart.
 */
package com.sencha.idea.run

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static com.sencha.idea.action.NewAppActionTest.CMD

class AppWatchRunConfigurationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void configurationMadeFromTheRunMenuKeepsItsSettingsAcrossARestartAndRunsAppWatch() {
        // CMD, imported from NewAppActionTest, is the Cmd folder the valid configuration uses.
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'runconfig-new Sencha App Watch Watch', "App Directory = $project", "Sencha Cmd folder = $CMD",
                'Build Name = modern', 'Allow connections from Sencha Inspector = true', 'ok',
                'runconfig-new Sencha App Watch Broken', 'Sencha Cmd folder = /nowhere', 'ok',
                'run Broken')
        assert out.contains('run configuration added: Watch  [Sencha App Watch]')
        assert out.contains('dialog: Error (error)')
        // The missing Cmd folder makes the run fail before anything starts, and the error dialog
        // shows the exception.
        assert out.contains('ExecutionException: Sencha Cmd was not found')

        // The pause gives the watch process time to print its build and inspector lines before it
        // is stopped.
        out = StartRunner.run(project, 'runconfigs', 'run Watch', 'pause 3000', 'stop')
        assert out.contains('Broken  [Sencha App Watch]')
        assert out.contains('[INF] Building MyApp (modern)')
        assert out.contains('[INF] Sencha Inspector connection available at ws://localhost:1842')
        assert out.contains('stopped: Watch')
    }
}
