/*
 * Generates a workspace, then packages in its packages folder, in a separate IDE process. It
 * checks the files Cmd writes, the namespace and type in package.json, the error for a package
 * name Cmd refuses, and the remembered package type. A second test puts a wrapper script with a
 * lot of output in front of the real Cmd.
 */
package com.sencha.idea.action

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static com.sencha.idea.action.NewAppActionTest.CMD
import static com.sencha.idea.action.NewAppActionTest.SDK

class NewWorkspaceAndPackageActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void workspaceThenPackageInItsPackagesFolderWithTheNamespaceSet() {
        File project = tmp.newFolder('p')
        // The second package name starts with a digit, which Cmd refuses with its own message.
        String out = StartRunner.run(project,
                "action Sencha.NewWorkspace $project", 'App name = ws', "Sencha Cmd folder = $CMD", "Ext JS SDK = $SDK", 'ok',
                "action Sencha.NewPackage $project/ws/packages", 'Package name = tools', 'Namespace = Shop.tools',
                "Sencha Cmd folder = $CMD", 'Package type = Theme', 'ok',
                "action Sencha.NewPackage $project/ws/packages", 'Package name = 1tools', 'Namespace = Tools', "Sencha Cmd folder = $CMD", 'ok')
        // The workspace's own sencha.cfg and the one under ext/cmd show that Cmd made the
        // workspace and put the SDK into its ext folder.
        assert new File(project, 'ws/.sencha/workspace/sencha.cfg').file
        assert new File(project, 'ws/ext/cmd/sencha.cfg').file
        String json = new File(project, 'ws/packages/local/tools/package.json').text
        assert json.contains('"namespace": "Shop.tools"')
        assert json.contains('"type": "theme"')
        // a package Cmd refuses gets Cmd's error alone
        assert out.contains('Invalid package name') && !out.contains('FileNotFoundException')
        // the package type is kept in the settings for the next start
        assert StartRunner.run(project, "action Sencha.NewPackage $project/ws/packages", 'cancel').contains('Package type = Theme')
    }

    // Cmd's output is read while it runs: a Cmd printing more than a pipe holds still finishes.
    @Test(timeout = 120000L)
    void workspaceGeneratedByACmdWithLongOutput() {
        File project = tmp.newFolder('p')
        File cmd = tmp.newFolder('cmd')
        File sencha = new File(cmd, 'sencha')
        // head and tr turn 300000 zero bytes into x characters before exec hands the same
        // arguments to the Cmd under stubs, so only the amount of output differs from a plain run.
        // The script needs bash.
        sencha.text = "#!/usr/bin/env bash\nhead -c 300000 /dev/zero | tr '\\0' x\nexec '$CMD/sencha' \"\$@\"\n"
        sencha.executable = true
        StartRunner.run(project, "action Sencha.NewWorkspace $project", 'App name = ws', "Sencha Cmd folder = $cmd",
                "Ext JS SDK = $SDK", 'ok')
        assert new File(project, 'ws/.sencha/workspace/sencha.cfg').file
    }
}
