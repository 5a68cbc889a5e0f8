/*
 * Inspects one file that names a class resolving to nothing and one that names only known classes,
 * both in a single session. It expects a LIKE_UNUSED_SYMBOL report for the first and a clean
 * result for the second.
 */
package com.sencha.idea.inspection

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class UnknownClassInspectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void onlyClassNamesThatResolveToNoClassAreReported() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'inspect classic/src/view/insp/Unknown.js',
                'inspect classic/src/view/insp/Good.js')
        assert out.contains('classic/src/view/insp/Unknown.js 2:13 LIKE_UNUSED_SYMBOL: Class MyApp.view.Nowhere not found')
        // This comes from Good.js, which shows that known class names are not flagged.
        assert out.contains('no problems')
    }
}
