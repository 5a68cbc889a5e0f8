package com.sencha.idea.navigation

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DocumentationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    // A class name shows its class's comment, a config key the SDK's @cfg comment, an event name
    // the comment of the class that declares the event.
    @Test
    void classConfigAndEventShowTheirDocComments() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'doc classic/src/view/nav/Tab.js 5:20',
                'doc classic/src/view/nav/Tab.js 8:7',
                'doc classic/src/view/nav/TabController.js 20:46')
        assert out.contains("element: classic/src/view/main/Main.js 6:1 Ext.define('MyApp.view.main.Main', {")
        assert out.contains('This class is the main view for the application.')
        assert out.contains('element: ext/classic/classic/src/Component.js 21:9 controller: null')
        assert out.contains('The view controller of this component, by alias or config.')
        assert out.contains("element: ext/classic/classic/src/grid/Panel.js 5:1 Ext.define('Ext.grid.Panel', {")
        assert out.contains('Shows the records of a store in rows and columns.')
    }
}
