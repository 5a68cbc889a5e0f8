package com.sencha.idea.navigation

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class GotoSuperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void overridingMethodLeadsToTheParentClassMethod() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project, 'super classic/src/view/nav/TabController.js 19:12')
        assert out.contains('opened: app/view/main/MainController.js 10:21')
    }

    // The search climbs past a parent lacking the method (Main has no initComponent); a method no
    // ancestor has, and a caret outside any method, go nowhere.
    @Test
    void searchClimbsTheClassTreeAndStaysPutWithoutASuperMethod() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'super classic/src/view/nav/Tab.js 19:14',
                'super classic/src/view/nav/TabController.js 24:12',
                'super classic/src/view/nav/TabController.js 7:12')
        assert out.contains('opened: ext/classic/classic/src/panel/Panel.js 56:20')
        assert out.readLines().count('no super') == 2
    }
}
