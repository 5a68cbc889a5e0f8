/*
 * Runs goto-declaration at caret positions in the sample app and checks the file, position and
 * text of each target it reports. The first test covers class names, aliases and controller
 * handlers. The second test runs ten steps in one session and checks the output as a set of lines,
 * so the order of the targets does not matter.
 */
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
        // A class string leads to the defining Ext.define string. A view model alias leads to its
        // Ext.define call. A handler name leads to the controller property.
        String out = StartRunner.run(project,
                'goto classic/src/view/main/Main.js 7:16',
                'goto classic/src/view/main/Main.js 18:18',
                'goto classic/src/view/main/Main.js 29:22')
        assert out.contains("ext/classic/classic/src/panel/Panel.js 5:12 'Ext.panel.Panel'")
        assert out.contains("app/view/main/MainModel.js 4:1 Ext.define('MyApp.view.main.MainModel'")
        assert out.contains('app/view/main/MainController.js 10:5 onItemSelected: function')
    }

    @Test
    void bindCssEventFieldMvcStoreViewComponentAndCallParentLeadToTheirTargets() {
        File project = StartRunner.project(tmp.root, 'app')
        // Each step's target is a separate expected line. Nine distinct lines, one of them
        // expected twice, account for all ten steps.
        String out = StartRunner.run(project,
                'goto classic/src/view/main/Main.js 21:18',
                'goto classic/src/view/nav/Tab.js 10:12',
                'goto classic/src/view/nav/TabController.js 24:33',
                'goto classic/src/view/nav/TabController.js 20:46',
                'goto classic/src/view/main/List.js 19:40',
                'goto classic/src/view/nav/TabController.js 13:15',
                'goto app/Application.js 12:10',
                'goto classic/src/view/nav/Tab.js 15:17',
                'goto classic/src/view/nav/TabController.js 20:32',
                'goto classic/src/view/nav/TabController.js 19:15')
        // Splitting into lines makes contains and count match whole lines exactly, not substrings.
        List<String> lines = out.readLines()
        assert lines.contains("app/view/main/MainModel.js 10:15 'MyApp'")
        // Two of the steps land on the same stylesheet rule, so the line appears twice.
        assert lines.count('sass/src/view/nav/Tab.scss 1:1 .nav-title') == 2
        assert lines.contains('ext/classic/classic/src/grid/Panel.js 33:8 @event select')
        assert lines.contains("app/model/Personnel.js 5:9 { name: 'name', type: 'string' }")
        assert lines.contains("classic/src/view/main/Main.js 6:12 'MyApp.view.main.Main'")
        assert lines.contains("app/store/Personnel.js 1:12 'MyApp.store.Personnel'")
        assert lines.contains("app/Application.js 12:9 'Personnel'")
        // The target is the opening brace of an object literal rather than a named declaration.
        assert lines.contains('classic/src/view/nav/Tab.js 12:13 {')
        // The caret inside callParent leads to the parent's function expression at column 21. The
        // first test's handler target, on the same line, is the property name at column 5.
        assert lines.contains('app/view/main/MainController.js 10:21 function (sender, record) {')
    }
}
