package com.sencha.idea.refactoring

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class NamespaceRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void classNamesFollowTheNamespaceOfTheirFolder() {
        File project = StartRunner.project(tmp.root, 'app')
        new File(project, 'classic/src/model').mkdirs()
        StartRunner.run(project,
                // a dotted new name is taken whole and leaves the file name alone
                'rename app/model/Personnel.js 1:15 MyApp.model.Staff',
                // a toolkit folder has the app namespace at its root too
                'move app/model/Base.js classic/src/model',
                // a folder rename moves the classes below it to the new namespace
                'rename app/view/main home')
        assert new File(project, 'app/model/Personnel.js').text.startsWith("Ext.define('MyApp.model.Staff', {")
        assert new File(project, 'classic/src/view/insp/Deps.js').text.contains("Ext.create('MyApp.model.Staff')")
        assert new File(project, 'classic/src/model/Base.js').text.startsWith("Ext.define('MyApp.model.Base', {")
        assert new File(project, 'app/view/home/MainController.js').text.contains("Ext.define('MyApp.view.home.MainController', {")
        assert new File(project, 'classic/src/view/main/Main.js').text.contains("'MyApp.view.home.MainModel',")
    }
}
