package com.sencha.idea.settings

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SenchaGlobalSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void cmdAndSdkFoldersAreCheckedAndTheSettingsOutliveARestartAndStatisticsGateFeatureTracking() {
        File project = StartRunner.project(tmp.root, 'app')
        String cmdDir = new File(System.getProperty('basedir', System.getProperty('user.dir')), '../stubs/cmd').canonicalPath
        String out = StartRunner.run(project,
                'action Sencha.NewClass app/store', 'Name = Before', 'ok',
                'settings', "Sencha Cmd folder = ${tmp.root}", 'ok',
                'settings', "Ext JS SDK = ${tmp.root}", 'ok',
                'settings', "Sencha Cmd folder = $cmdDir", "Ext JS SDK = $cmdDir/../ext", 'Theme = theme-neptune', 'Package type = Locale',
                'Statistics = true', 'ok',
                'action Sencha.NewClass app/store', 'Name = After', 'ok',
                'action Sencha.PluginGuide')
        assert out.contains("error: Cannot Save Settings: Sencha Cmd was not found in \"${tmp.root}\". Choose the folder that holds the sencha executable.")
        assert out.contains("error: Cannot Save Settings: \"${tmp.root}\" is not a valid Ext JS SDK folder.")
        assert out.contains('applied: Sencha')
        assert out.contains('browse: https://docs.vendor.example/ide_plugins/jetbrains_ide_plugin.html')
        String log = new File(StartRunner.configFolder(project), 'log/idea.log').text
        assert log.contains('Feature used: New Class [class.type:Ext JS Store]')
        // Update Preferences and the second New Class; the first came while statistics were off
        assert log.count('Feature used:') == 2

        String again = StartRunner.run(project, 'settings', 'cancel')
        assert again.contains("Sencha Cmd folder = $cmdDir")
        assert again.contains("Ext JS SDK = $cmdDir/../ext")
        assert again.contains('Theme = theme-neptune')
        assert again.contains('Package type = Locale')
        assert again.contains('allow reporting of anonymous usage statistics to Examplesoft = true')
    }
}
