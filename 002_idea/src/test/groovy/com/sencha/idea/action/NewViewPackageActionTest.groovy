package com.sencha.idea.action

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class NewViewPackageActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void viewPackageHoldsTheViewRequiringItsControllerAndAnExistingFolderIsRefused() {
        File project = StartRunner.project(tmp.root, 'app')
        String out = StartRunner.run(project,
                'action Sencha.NewViewPackage app/view',
                'View class name = UserView', 'Create view model = false', 'ok',
                'action Sencha.NewViewPackage app/view',
                'View class name = UserView', 'ok', 'cancel')
        File dir = new File(project, 'app/view/userview')
        assert dir.list().sort() == ['User.js', 'UserController.js']
        String view = new File(dir, 'User.js').text
        assert view.contains("Ext.define('MyApp.view.userview.User', {")
        assert view.contains("'MyApp.view.userview.UserController'")
        assert view.contains("controller: 'user',") && !view.contains('viewModel')
        assert new File(dir, 'UserController.js').text.contains("alias: 'controller.user'")
        assert out.contains('invalid: Directory userview already exists.')
    }
}
