/*
 * Renames a store class by its short name and checks four things: the file is renamed with it, the
 * class keeps its namespace, and every string naming it is updated, in both toolkits and in the
 * application.
 */
package com.sencha.idea.refactoring

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class RenameClassTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void renamingAClassRenamesItsFileAndItsUses() {
        File project = StartRunner.project(tmp.root, 'app')
        // Only the last segment is given, so the namespace stays MyApp.store and the file becomes
        // People.js.
        String out = StartRunner.run(project, 'rename app/store/Personnel.js 1:15 People')
        assert out.contains('  changed: app/store/People.js')
        assert !new File(project, 'app/store/Personnel.js').exists()
        assert new File(project, 'app/store/People.js').text.startsWith("Ext.define('MyApp.store.People', {")
        // requires in both toolkits, the stores array of the application
        ['classic/src/view/main/List.js', 'modern/src/view/main/List.js', 'app/Application.js'].each {
            // The GString puts each path into the expected report line.
            assert out.contains("  changed: $it")
            assert new File(project, it).text.contains("'MyApp.store.People'")
        }
    }
}
