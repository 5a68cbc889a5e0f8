package com.sencha.idea.navigation

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class GotoDeclarationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void classNameAliasAndControllerMethodLeadToTheirDeclarations() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'goto classic/src/view/main/Main.js 7:16',
                'goto classic/src/view/main/Main.js 18:18',
                'goto classic/src/view/main/Main.js 29:22')
        assert out.contains("ext/classic/classic/src/panel/Panel.js 5:12 'Ext.panel.Panel'")
        assert out.contains("app/view/main/MainModel.js 4:1 Ext.define('MyApp.view.main.MainModel'")
        assert out.contains('app/view/main/MainController.js 10:5 onItemSelected: function')
    }
}
