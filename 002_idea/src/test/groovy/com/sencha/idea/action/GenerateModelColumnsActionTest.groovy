/*
 * Runs Sencha.GenerateModelColumns in a separate IDE process four times: twice on the same spot of
 * the Roster.js grid, once on a new grid class with no store, and once on a store file. It then
 * reads the rewritten Roster.js and the printed output.
 */
package com.sencha.idea.action

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class GenerateModelColumnsActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void missingModelFieldsBecomeColumnsOnce() {
        File project = StartRunner.project(tmp.root, 'app')
        new File(project, 'classic/src/view/main/Bare.js').text =
                "Ext.define('MyApp.view.main.Bare', {\n    extend: 'Ext.grid.Panel'\n});\n"
        // The second Roster.js run finds every model field already present as a column, so the
        // columns are added only once; the output must also show the missing-store hint and a
        // disabled report.
        String out = StartRunner.run(project,
                'action Sencha.GenerateModelColumns classic/src/view/main/Roster.js 10:10',
                'action Sencha.GenerateModelColumns classic/src/view/main/Roster.js 10:10',
                'action Sencha.GenerateModelColumns classic/src/view/main/Bare.js 2:5',
                'action Sencha.GenerateModelColumns app/store/Personnel.js 2:5')
        String roster = new File(project, 'classic/src/view/main/Roster.js').text
        assert roster.replaceAll(/\s+/, ' ').contains("{ text: 'Name', dataIndex: 'name' }, " +
                "{ text: 'Email', dataIndex: 'email' }, { text: 'Phone', dataIndex: 'phone' }]")
        assert out.contains('[error hint] All fields are already defined in columns')
        assert out.contains('[error hint] Store could not be found')
        assert out.contains('disabled')
    }
}
