/*
 * Covers the class-name inspection in a separate IDE process. It reports a class whose file has
 * another name and a class whose dotted name does not match its folder. It then tries the quick
 * fixes that rename the file, rename the class and move the class, including a class right under
 * the app namespace.
 */
package com.sencha.idea.inspection

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class MismatchedClassNameInspectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void classNameThatDoesNotMatchItsFileIsReportedAndFixed() {
        File project = StartRunner.project(tmp.root, 'app')
        File insp = new File(project, 'classic/src/view/insp')
        // Wrong2.js is a copy of Wrong.js with the class name changed to Right2, so the Rename
        // class fix can be tried on a file the Rename file fix does not touch.
        new File(insp, 'Wrong2.js').text = new File(insp, 'Wrong.js').text.replace('Right', 'Right2')
        // MyApp.Top has no part between the namespace and the class name.
        new File(insp, 'Top.js').text = "Ext.define('MyApp.Top', {\n});\n"
        // Fixes are chosen by their text at 1:12, where the opening quote of the class name
        // follows "Ext.define(".
        String out = StartRunner.run(project,
                'inspect classic/src/view/insp/Wrong.js',
                'inspect classic/src/view/insp/Elsewhere.js',
                'fix classic/src/view/insp/Wrong.js 1:12 Rename file Right.js',
                'fix classic/src/view/insp/Wrong2.js 1:12 Rename class MyApp.view.insp.Wrong2',
                'fix classic/src/view/insp/Elsewhere.js 1:12 Move class',
                'fix classic/src/view/insp/Top.js 1:12 Move class',
                'inspect classic/src/view/insp/Right.js',
                'inspect classic/src/view/insp/Wrong2.js',
                'inspect classic/src/view/other/Elsewhere.js')
        assert out.contains('classic/src/view/insp/Wrong.js 1:12 WEAK_WARNING: Class should be in a file called Right.js')
        assert out.contains('classic/src/view/insp/Elsewhere.js 1:12 WEAK_WARNING: Fully qualified class name does not match path')
        assert out.contains('  fix: Move class to MyApp/view/other/Elsewhere.js')
        // After the fixes, Right.js, Wrong2.js and the moved Elsewhere.js each report nothing.
        assert out.count('no problems') == 3
        assert !new File(insp, 'Wrong.js').exists() && new File(insp, 'Right.js').text.contains("'MyApp.view.insp.Right'")
        assert new File(insp, 'Wrong2.js').text.startsWith("Ext.define('MyApp.view.insp.Wrong2', {")
        assert !new File(insp, 'Elsewhere.js').exists() && new File(project, 'classic/src/view/other/Elsewhere.js').exists()
        // a class right under the app namespace goes to the namespace's root folder
        assert new File(project, 'classic/src/Top.js').exists()
    }
}
