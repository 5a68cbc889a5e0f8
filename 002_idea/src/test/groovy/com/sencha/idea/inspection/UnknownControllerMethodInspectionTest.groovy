/*
 * Inspects a view whose handler names a controller method that does not exist, applies the
 * create-method fix, and then inspects again. The check passes only if the method is added to the
 * controller file and the second inspect no longer reports it.
 */
package com.sencha.idea.inspection

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class UnknownControllerMethodInspectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void missingControllerMethodIsReportedAndCreated() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'inspect classic/src/view/insp/Handlers.js',
                'fix classic/src/view/insp/Handlers.js 7:16 Create method onMissing in MyApp.view.main.MainController',
                'inspect classic/src/view/insp/Handlers.js',
                'inspect classic/src/view/main/Main.js')
        assert out.contains('classic/src/view/insp/Handlers.js 7:16 LIKE_UNUSED_SYMBOL: Method onMissing not found in MyApp.view.main.MainController')
        // A count of one proves that neither the re-inspect after the fix nor the Main.js inspect
        // reports the method.
        assert out.count('Method onMissing not found') == 1
        String controller = new File(project, 'app/view/main/MainController.js').text.replaceAll(/\s+/, ' ')
        // The new empty method is appended after the last existing method, just before the class
        // body closes.
        assert controller.contains("this.getViewModel().set('selected', record); }, onMissing: function() { } });")
    }
}
