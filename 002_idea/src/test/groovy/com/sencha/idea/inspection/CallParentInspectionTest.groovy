/*
 * Inspects one class whose initComponent calls this.callParent and one whose initComponent does
 * not. It applies the quick fix at the reported place and inspects the fixed file again.
 */
package com.sencha.idea.inspection

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class CallParentInspectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void initComponentWithoutCallParentIsReportedAndFixed() {
        File project = StartRunner.project(tmp.root, 'app')
        // The two "no problems" lines come from Good.js and from Parent.js after the fix, which
        // appends the call at the end of the function body.
        String out = StartRunner.run(project,
                'inspect classic/src/view/insp/Good.js',
                'inspect classic/src/view/insp/Parent.js',
                'fix classic/src/view/insp/Parent.js 4:5 add this.callParent()',
                'inspect classic/src/view/insp/Parent.js')
        assert out.contains('classic/src/view/insp/Parent.js 4:5 WEAK_WARNING: Missing call to this.callParent()')
        assert out.count('no problems') == 2
        String text = new File(project, 'classic/src/view/insp/Parent.js').text.replaceAll(/\s+/, ' ')
        assert text.contains("initComponent: function () { this.title = 'x'; this.callParent();}")
    }
}
