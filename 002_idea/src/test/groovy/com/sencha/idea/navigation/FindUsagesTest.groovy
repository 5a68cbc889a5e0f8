package com.sencha.idea.navigation

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class FindUsagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    // The class name strings of other files (extend, requires, an MVC views name) are found; the
    // same-named class of the modern toolkit is another class.
    @Test
    void usagesOfAClassAreTheStringsNamingIt() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project, 'usages classic/src/view/main/Main.js 6:16')
        assert out.contains("usages of: classic/src/view/main/Main.js 6:12 'MyApp.view.main.Main'")
        assert out.contains("classic/src/view/nav/Tab.js 5:14 extend: 'MyApp.view.main.Main',")
        assert out.contains("classic/src/view/nav/TabController.js 10:10 'MyApp.view.main.Main'")
        assert out.contains("classic/src/view/nav/TabController.js 13:14 views: ['main.Main'],")
        assert !out.contains('modern/')
    }

    @Test
    void aStringNamingNoClassHasNoUsagesToFind() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project, 'usages classic/src/view/main/List.js 12:14')
        assert out.contains('no element to find usages of')
    }
}
