/*
 * Makes the view package admin.UserView under app/view without a view model, then asks for the
 * same name again. It checks the files made, how the view names its controller, and the refusal of
 * a folder that exists.
 */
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
        // The second request is refused by the validator, so its ok leaves the dialog open and
        // cancel closes it.
        String out = StartRunner.run(project,
                'action Sencha.NewViewPackage app/view',
                'View class name = admin.UserView', 'Create view model = false', 'ok',
                'action Sencha.NewViewPackage app/view',
                'View class name = admin.UserView', 'ok', 'cancel')
        // The dotted name admin.UserView gives the folder admin/userview and the base name User,
        // so the package holds User.js and UserController.js.
        File dir = new File(project, 'app/view/admin/userview')
        assert dir.list().sort() == ['User.js', 'UserController.js']
        String view = new File(dir, 'User.js').text
        assert view.contains("Ext.define('MyApp.view.admin.userview.User', {")
        assert view.contains("'MyApp.view.admin.userview.UserController'")
        assert view.contains("controller: 'user',") && !view.contains('viewModel')
        assert new File(dir, 'UserController.js').text.contains("alias: 'controller.user'")
        assert out.contains('invalid: Directory admin/userview already exists.')
    }
}
