/*
 * Moves a model class file into a new subfolder. It then checks that the class is renamed to match
 * its new namespace and that a file extending it is rewritten to use the new name.
 */
package com.sencha.idea.refactoring

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class MoveClassFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void movingAClassFileRenamesTheClassToTheNewNamespace() {
        File project = StartRunner.project(tmp.root, 'app')
        // The target folder is created first, since the move command is given an existing folder.
        new File(project, 'app/model/sub').mkdirs()
        String out = StartRunner.run(project, 'move app/model/Base.js app/model/sub')
        // Report lines are indented by two spaces, and that indentation is part of the expected
        // text.
        assert out.contains('  moved: app/model/Base.js -> app/model/sub/Base.js')
        assert out.contains('  changed: app/model/Personnel.js')
        assert new File(project, 'app/model/sub/Base.js').text.startsWith("Ext.define('MyApp.model.sub.Base', {")
        assert new File(project, 'app/model/Personnel.js').text.contains("extend: 'MyApp.model.sub.Base'")
    }
}
