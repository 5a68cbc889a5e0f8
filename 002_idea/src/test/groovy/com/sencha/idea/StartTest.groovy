package com.sencha.idea

import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class StartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    // A class of plugin.xml that does not load or does not implement its point stops the start
    // with its name, so reaching the project means every one is registered.
    @Test
    void everyClassOfPluginXmlLoadsAndTheProjectOpens() {
        String out = StartRunner.run(tmp.newFolder('empty'), 'actions', 'help')
        assert out.startsWith('plugin: com.sencha.idea.IdeaPlugin 6.0.0\nproject: empty')
        assert !out.contains('error')
        int declared = (getClass().getResource('/META-INF/plugin.xml').text =~ /<action /).count
        assert out.readLines().count { it.startsWith('Sencha.') } == declared
        assert out.contains('  complete FILE L:C [ITEM]')
    }
}
