/*
 * In a separate IDE process, prints the class index, the alias index entry for widget.mainlist and
 * the JavaScript implicit elements index. It checks that project and SDK classes are indexed, that
 * both List.js files are indexed, and that view references are filed under their controller.
 */
package com.sencha.idea.index

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class IndexTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void classesAndAliasesOfTheProjectAndTheSdkAreIndexed() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'index sencha.class.index',
                'index sencha.alias.index widget.mainlist',
                'index JavaScript.implicitElements')
        assert out.readLines().containsAll(['MyApp.view.main.MainController', 'Ext.panel.Panel'])
        // widget.mainlist is filed for the classic and the modern List.js alike, each with the
        // same entry at offset 62.
        assert out.contains('classic/src/view/main/List.js: [{isPrivate=false, offset=62, typeString=MyApp.view.main.List}]')
        // the view references of a view, filed under its controller by ControllerReferenceImplicitElementProvider
        assert out.readLines().containsAll(['shop.getReferences', 'navtab.getReferences'])
        assert out.contains('modern/src/view/main/List.js: [{isPrivate=false, offset=62, typeString=MyApp.view.main.List}]')
    }
}
