/*
 * Exercises the requires inspection end to end: a fresh copy of the app project is made under the
 * temporary folder, and one StartRunner.run session carries out a scripted series of inspect and
 * fix commands. The test then checks the combined output and the source files those fixes edited.
 * The steps depend on their order, because each fix changes line positions for the next step. The
 * second inspect of Deps.js only comes out clean if both of its fixes have already been applied.
 */
package com.sencha.idea.inspection

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class RequiresInspectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void missingAndUnusedClassesAreReportedAndFixed() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'inspect classic/src/view/insp/Deps.js',
                'fix classic/src/view/insp/Deps.js 5:9 Remove all unused classes',
                'fix classic/src/view/insp/Deps.js 7:27 Add MyApp.model.Personnel to requires',
                'inspect classic/src/view/insp/Deps.js',
                'fix classic/src/view/insp/Handlers.js 4:17 Add all dependencies to uses',
                'fix classic/src/view/main/List.js 9:9 Remove \'MyApp.store.Personnel\'')
        assert out.contains('classic/src/view/insp/Deps.js 9:27 WEAK_WARNING: Missing MyApp.model.Personnel in requires array')
        assert out.contains('classic/src/view/insp/Deps.js 5:9 WEAK_WARNING: Unused class Ext.button.Button')
        // Only the second inspect of Deps.js, run after both fixes, can produce this line.
        assert out.contains('no problems')
        // Whitespace runs are collapsed to one space so that the indentation and line breaks the
        // fixes produce do not affect the match.
        String deps = new File(project, 'classic/src/view/insp/Deps.js').text.replaceAll(/\s+/, ' ')
        assert deps.contains("extend: 'Ext.panel.Panel', requires: [ 'MyApp.model.Personnel' ], makeStore")
        String handlers = new File(project, 'classic/src/view/insp/Handlers.js').text.replaceAll(/\s+/, ' ')
        assert new File(project, 'classic/src/view/main/List.js').text.replaceAll(/\s+/, ' ').contains("xtype: 'mainlist', title: 'Personnel'")
        assert handlers.contains("extend: 'Ext.panel.Panel', uses: [ 'MyApp.view.main.MainController' ], controller: 'main'")
    }
}
