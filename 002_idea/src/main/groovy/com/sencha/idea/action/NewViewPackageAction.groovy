/*
 * Adds an IDE action that, on a view directory inside an app, asks for a dotted view class name
 * and generates a subdirectory holding a view file plus an optional view model and view
 * controller, all from internal file templates. actionPerformed shows the dialog with a validator,
 * then createPackage does the file work inside a write action, and usage is recorded afterwards.
 * The dialog is kept in a field because createPackage reads its name field and checkboxes after it
 * has closed. The model and controller are created before the view so that their fully qualified
 * names can go into the view's requires list.
 */
package com.sencha.idea.action

import com.intellij.ide.actions.CreateFileAction
import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.InputValidatorEx
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiManager
import com.sencha.idea.LicenseValidator
import com.sencha.idea.ui.NewViewPackageDialog
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.FileUtil
import com.sencha.idea.util.Template
import com.sencha.idea.util.TemplateUtil
import com.sencha.idea.util.statistics.FeatureTracker
import groovy.transform.PackageScope

class NewViewPackageAction extends AnAction {

  private NewViewPackageDialog dialog

  @Override
  void actionPerformed(AnActionEvent e) {
    VirtualFile directory = e.getData(CommonDataKeys.VIRTUAL_FILE)

    MyValidator validator = new MyValidator(e.project, directory)
    dialog = new NewViewPackageDialog(validator, e.project)
    if (dialog.showAndGet()) {
      createPackage(e.project, directory)

      // Checkbox states are recorded as the strings "true" or "false".
      Map props = new HashMap()
      props.put("create.viewModel", dialog.getCreateViewModelCheckBox().isSelected() as String)
      props.put("create.viewController", dialog.getCreateViewControllerCheckBox().isSelected() as String)
      FeatureTracker.getInstance().trackFeatureUsage("New View Package", props)
    }
  }

  /**
   * Lowercases the name and turns dots into path separators, so "Admin.UserList" becomes
   * "admin/userlist".
   */
  static String getSubDirPathFor(String viewClassName) {
    return viewClassName.toLowerCase().replace('.', '/')
  }

  static PsiDirectory getSubDirFor(Project project, VirtualFile dir, String viewClassName) {
    // The path may hold several folders ("admin/userlist"), which findSubdirectory does not take.
    VirtualFile subDir = dir.findFileByRelativePath(getSubDirPathFor(viewClassName))
    return subDir?.isDirectory() ? FileUtil.psiDirectoryAt(project, subDir) : null
  }

  private void createPackage(Project project, VirtualFile directory) {
    ApplicationManager.getApplication().runWriteAction {
      String viewClassName = dialog.getViewNameField().getText()
      PsiDirectory selectedDir = FileUtil.psiDirectoryAt(project, directory)
      String newDirRelativePath = getSubDirPathFor(viewClassName)
      // MkDirs takes a file path, so a placeholder file name is appended to get all directories created
      PsiDirectory targetDir = new CreateFileAction.MkDirs(newDirRelativePath + "/foo", selectedDir).directory

      // The short name is the part after the last dot, with one trailing "View" removed, then
      // capitalized: "admin.userView" gives "User", so the files are UserModel.js,
      // UserController.js and User.js.
      String shortName = StringUtil.capitalize(StringUtil.getShortName(viewClassName).replaceAll("View\$", ""))
      LinkedList<String> requires = new LinkedList<String>()

      String viewModel = null
      String controller = null

      if (dialog.getCreateViewModelCheckBox().isSelected()) {
        viewModel = "${shortName}Model"
        requires << create(targetDir, viewModel, Template.VIEW_MODEL, [alias: shortName.toLowerCase()])
      }

      if (dialog.getCreateViewControllerCheckBox().isSelected()) {
        controller = "${shortName}Controller"
        requires << create(targetDir, controller, Template.VIEW_CONTROLLER, [alias: shortName.toLowerCase()])
      }

      // When a checkbox is off, its viewModel or controller value stays null, and requires holds
      // only the names that were created, quoted and joined by a comma, newline and two tabs.
      create(targetDir, "${shortName}", Template.VIEW, [
          viewModel: viewModel,
          controller: controller,
          alias: shortName.toLowerCase(),
          requires: requires.collect { "'${it}'" }.join(",\n\t\t")
      ])

      ProjectView.getInstance(project).selectPsiElement(targetDir, false)
    }
  }

  /**
   * Writes name.js into dir and returns the fully qualified class name, built from the directory's
   * namespace plus the name, for use in the view's requires. It stores className in the caller's
   * params map.
   */
  @PackageScope final String create(PsiDirectory dir, String name, Template template, Map params) {
    params.className = AppUtil.namespaceFor(dir).toString() + '.' + name
    FileTemplate fileTemplate = FileTemplateManager.getDefaultInstance().getInternalTemplate(template.getFileName())
    TemplateUtil.createFromTemplate(dir, "${name}.js", fileTemplate, false, params)
    return params.get('className') as String
  }

  @Override
  void update(AnActionEvent e) {
    if (LicenseValidator.getInstance().isValid()) {
      VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE)
      PsiDirectory dir = file?.isDirectory() ? PsiManager.getInstance(e.project).findDirectory(file) : null
      // The action is shown only for an app directory whose path has a "view" segment, either at
      // the end or followed by more path, as in ".../view" or ".../view/user".
      boolean visible = dir ?
              AppUtil.isInApp(dir) &&
              (dir.getVirtualFile().getPath() ==~ ".*/view(\$|/.*\$)") :
              false

      e.getPresentation().setVisible(visible)
    } else {
      e.getPresentation().setVisible(false)
    }
  }

  class MyValidator implements InputValidatorEx {
    Project project
    VirtualFile selectedDir

    MyValidator(Project project, VirtualFile selectedDir) {
      this.project = project
      this.selectedDir = selectedDir
    }

    @Override
    boolean checkInput(String inputString) {
      throw new UnsupportedOperationException("Not implemented")
    }

    @Override
    boolean canClose(String inputString) {
      throw new UnsupportedOperationException("Not implemented")
    }

    @Override
    String getErrorText(String inputString) {
      // Accepts word characters and dots, but the name must end with a word character, so
      // "app.Main" passes while "app." and an empty string fail.
      if (!inputString.matches("^[\\w\\.]*\\w+\$")) {
        return "Invalid class name \"${inputString}\"."
      }

      // Rejects a name whose derived subdirectory already exists under the selected directory.
      // Returning null means the input is valid.
      if (getSubDirFor(project, selectedDir, inputString)) {
        return "Directory ${getSubDirPathFor(inputString)} already exists."
      }

      return null
    }
  }
}
