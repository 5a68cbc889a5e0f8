package com.sencha.idea.settings

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SenchaGlobalSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void cmdFolderIsCheckedAndTheSettingsOutliveARestartAndStatisticsGateFeatureTracking() {
        File project = StartRunner.project(tmp.root, 'app')
        String cmdDir = new File(System.getProperty('basedir', System.getProperty('user.dir')), '../stubs/cmd').canonicalPath
        String out = StartRunner.run(project,
                'action Sencha.NewClass app/store', 'Name = Before', 'ok',
                'settings', "Sencha Cmd folder = ${tmp.root}", 'ok',
                'settings', "Sencha Cmd folder = $cmdDir", 'Statistics = true', 'ok',
                'action Sencha.NewClass app/store', 'Name = After', 'ok',
                'action Sencha.PluginGuide')
        assert out.contains("error: Cannot Save Settings: Sencha Cmd was not found in \"${tmp.root}\". Choose the folder that holds the sencha executable.")
        assert out.contains('applied: Sencha')
        assert out.contains('browse: https://docs.vendor.example/ide_plugins/jetbrains_ide_plugin.html')
        String log = new File(StartRunner.configFolder(project), 'log/idea.log').text
        assert log.contains('Feature used: New Class [class.type:Ext JS Store]')
        // Update Preferences and the second New Class; the first came while statistics were off
        assert log.count('Feature used:') == 2

        String again = StartRunner.run(project, 'settings', 'cancel')
        assert again.contains("Sencha Cmd folder = $cmdDir")
        assert again.contains('allow reporting of anonymous usage statistics to Examplesoft = true')
    }
}
