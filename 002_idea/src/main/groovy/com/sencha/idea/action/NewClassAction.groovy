/*
 * Creates an Ext JS class file from a template chosen in the "New" dialog. buildDialog lists the
 * template kinds: first the defaults suggested by the folder's namespace, then every built-in
 * Template, then custom templates from the scheme folder whose names start with "Ext JS".
 * MyValidator checks the typed name. createFileFromTemplate then strips the folder namespace from
 * the name if present, creates subfolders for the remaining dotted segments, and renders the
 * template with the full class name and an alias. update shows the action only with a valid
 * license inside an app or overrides directory.
 */
package com.sencha.idea.action

import com.intellij.ide.actions.CreateFileAction
import com.intellij.ide.actions.CreateFileFromTemplateDialog
import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.lang.javascript.actions.CreateJavaScriptFileAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.InputValidatorEx
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.sencha.idea.LicenseValidator
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.Template
import com.sencha.idea.util.TemplateUtil
import com.sencha.idea.util.statistics.FeatureTracker

/**
 * The action that is executed when creating a new Ext JS class from the "New" context menu.
 */
class NewClassAction extends CreateJavaScriptFileAction {

    @Override
    protected PsiFile createFileFromTemplate(String name, FileTemplate fileTemplate, PsiDirectory psiDirectory) {
        // Taken from the full typed name, before the namespace is stripped: "MyApp.view.main.Main"
        // gives "Main" and the file Main.js.
        String shortName = StringUtil.getShortName(name)
        GString fileName = "${shortName}.js"

        String namespace = AppUtil.namespaceFor(psiDirectory).toString()
        // With namespace MyApp.view, the name MyApp.view.main.Main becomes main.Main; a name
        // without that prefix is kept and still placed under the namespace.
        if (name.startsWith(namespace + ".")) {
            name = name.replaceFirst(namespace + ".", "")
        }
        // main.Main becomes the path main/Main, so a main subfolder is made under the selected
        // directory to hold the file.
        PsiDirectory targetDir = new CreateFileAction.MkDirs(name.replace(".", "/"), psiDirectory).directory
        // Continuing the example, className is MyApp.view.main.Main and alias is main.
        HashMap params = [className: "$namespace.$name", alias: shortName.toLowerCase()]

        HashMap props = new HashMap<>()
        props.put("class.type", fileTemplate.name)
        FeatureTracker.instance.trackFeatureUsage("New Class", props)

        return TemplateUtil.createFromTemplate(targetDir, fileName, fileTemplate, false, params)
    }

    @Override
    protected void buildDialog(Project project, PsiDirectory dir, CreateFileFromTemplateDialog.Builder builder) {
        builder.setTitle("New Ext JS Class").
            setValidator(new MyValidator())

        // A LinkedHashSet keeps the defaults first and stops Template.values() from adding them a
        // second time.
        LinkedHashSet templates = new LinkedHashSet()
        templates.addAll(defaultTemplateFor(dir))
        templates.addAll(Template.values())
        templates.each {
           // The kind label drops "Ext JS " and ".js" from the file name, so a file named Ext JS
           // Store.js would show as Store.
           builder.addKind(it.fileName.replaceAll("(Ext JS |\\.js)", ""), null, it.fileName)
        }

        // include any custom templates
        File templatesDir = new File(FileTemplateManager.defaultInstance.currentScheme.templatesDir)
        if (templatesDir.exists()) {
            Arrays.asList(templatesDir.listFiles()).each {
                if (it.name.startsWith("Ext JS")) {
                    builder.addKind(it.name.replaceAll("(Ext JS |\\.js)", ""), null, it.name)
                }
            }
        }
    }

    // return a default template for the file type (view, model, controller, or store) based on the
    // folder namespace
    private List<Template> defaultTemplateFor(PsiDirectory dir) {
        String namespace = AppUtil.namespaceFor(dir).toString()
        if (namespace == null) {
            return []
        }
        // The checks are substring tests made in order, so the first match wins: a namespace
        // containing both ".view" and ".model" gets the view templates.
        if (namespace.contains(".view")) {
            return [Template.VIEW, Template.VIEW_CONTROLLER, Template.VIEW_MODEL]
        } else if (namespace.contains(".controller")) {
            return [Template.CONTROLLER]
        } else if (namespace.contains(".model")) {
            return [Template.MODEL]
        } else if (namespace.contains(".store")) {
            return [Template.STORE]
        }
        return []
    }

    @Override
    protected String getActionName(PsiDirectory psiDirectory, String newName, String templateName) {
        return "Create ExtJS class $newName"
    }

    @Override
    void update(AnActionEvent event) {
        // this action is only allowed in an app or an overrides dir
        if (LicenseValidator.instance.isValid()) {
            VirtualFile file = event.getData(CommonDataKeys.VIRTUAL_FILE)
            PsiDirectory dir = (file != null && file.isDirectory()) ? PsiManager.getInstance(event.project).findDirectory(file) : null
            boolean visible = dir ? (AppUtil.isInApp(dir) || AppUtil.isOverridesDir(event.project, dir)) : false
            event.presentation.visible = visible
        } else {
            event.presentation.visible = false
        }
    }

    /**
     * Ensures valid classnames are given when creating a class.
     */
    class MyValidator implements InputValidatorEx {
        @Override
        boolean checkInput(String inputString) {
            // Input is valid exactly when getErrorText has nothing to report, so canClose and
            // checkInput share its rules.
            return getErrorText(inputString) == null
        }

        @Override
        boolean canClose(String inputString) {
            return checkInput(inputString)
        }

        @Override
        String getErrorText(String inputString) {
            if (inputString.endsWith(".js")) {
                return "Class name should not include the file extension"
            }
            // class names may contain "." but must end with a word character
            if (!inputString.matches("^[\\w\\.]*\\w+\$")) {
                // For example, main.Main passes; main., main-view and an empty string fail, since
                // the pattern needs at least one closing word character.
                return "Invalid class name $inputString"
            }
            return null
        }
    }
}
