/*
 * Creates one app and one workspace through the new-project templates in a separate IDE process,
 * using the Cmd and SDK folders from NewAppActionTest. It then opens the generated app in a second
 * process to list its run configurations.
 */
package com.sencha.idea.action

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static com.sencha.idea.action.NewAppActionTest.CMD
import static com.sencha.idea.action.NewAppActionTest.SDK

class NewProjectWizardTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void appAndWorkspaceTemplatesGenerateTheirProjects() {
        File project = tmp.newFolder('p')
        File app = new File(tmp.root, 'Store'), ws = new File(tmp.root, 'ws')
        // The workspace is made with No SDK ticked, which the check for a missing ext folder in ws
        // confirms.
        String out = StartRunner.run(project,
                "new-project Ext JS App $app", "Sencha Cmd folder = $CMD", 'Other SDK folder = true', "field 4 = $SDK", 'ok',
                "new-project Ext JS Workspace $ws", "Sencha Cmd folder = $CMD", 'No SDK = true', 'ok')
        assert new File(app, 'app.json').text.contains('"name": "Store"')
        assert out.contains('created: workspace.json')
        assert !new File(ws, 'ext').exists()
        assert StartRunner.run(app, 'runconfigs').contains('Store (modern)  [Sencha App Watch]')
    }
}
