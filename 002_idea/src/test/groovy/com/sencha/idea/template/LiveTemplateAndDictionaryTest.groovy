/*
 * Expands the bundled extvc live template in an almost empty file and asks the spell checker about
 * four framework words and one misspelling. The template must write a view controller definition,
 * and only the misspelling may be flagged.
 */
package com.sencha.idea.template

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class LiveTemplateAndDictionaryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void bundledLiveTemplateExpandsAndDictionaryKnowsExtJsWords() {
        File project = StartRunner.project(tmp.root, 'app')
        // The file holds a single newline, so position 1:1 is a valid caret.
        new File(project, 'app/view/main/Side.js').text = '\n'
        String out = StartRunner.run(project,
                'template extvc app/view/main/Side.js 1:1',
                'spell xtype Ext viewmodel callparent Xtyp')
        assert new File(project, 'app/view/main/Side.js').text.startsWith(
                "Ext.define('MyApp.view.MainController', {\n    extend: 'Ext.app.ViewController',\n    alias: 'controller.main',")
        // Every word must produce its own verdict: the four framework words are accepted and the
        // truncated one is reported as a typo.
        assert ['xtype ok', 'Ext ok', 'viewmodel ok', 'callparent ok', 'Xtyp typo'].every { out.contains(it) }
    }
}
