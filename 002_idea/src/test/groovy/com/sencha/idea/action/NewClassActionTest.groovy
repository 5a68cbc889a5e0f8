/*
 * Runs Sencha.NewClass on app/view/main in a separate IDE process. It checks the kinds offered,
 * the refusal of a name carrying the .js extension, and the file made from the View Controller
 * template.
 */
package com.sencha.idea.action

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class NewClassActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void newClassIsMadeFromTheChosenTemplateInSubfoldersOfTheNamespace() {
        File project = StartRunner.project(tmp.root, 'app')
        // The name MyApp.view.main.sub.Foo gives sub/Foo.js under app/view/main and the alias
        // controller.foo from the lower-cased last part.
        String out = StartRunner.run(project,
                'action Sencha.NewClass app/view/main',
                'Name = sub.Foo.js', 'ok',
                'Name = MyApp.view.main.sub.Foo', 'Kind = View Controller', 'ok')
        assert out.contains('Kind = View  (choices: View, View Controller, View Model, Controller, Model, Store)')
        assert out.contains('invalid: Class name should not include the file extension')
        assert new File(project, 'app/view/main/sub/Foo.js').text ==
                "Ext.define('MyApp.view.main.sub.Foo', {\n    extend: 'Ext.app.ViewController',\n    alias: 'controller.foo'\n});\n"
    }
}
