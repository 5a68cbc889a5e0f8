// Stand-in of the IntelliJ platform type CreateJavaScriptFileAction: only what this plugin uses.
package com.intellij.lang.javascript.actions;

import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

// "New JavaScript file" action: subclasses fill the dialog (buildDialog); on OK createFile looks the chosen
// template up (custom scheme templates first, then internal ones) and hands it to createFileFromTemplate,
// inside a write action.
public abstract class CreateJavaScriptFileAction extends AnAction {
    protected abstract void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder);

    protected abstract String getActionName(PsiDirectory directory, String newName, String templateName);

    protected PsiFile createFileFromTemplate(String name, FileTemplate template, PsiDirectory dir) {
        throw new UnsupportedOperationException("createFileFromTemplate is not implemented by " + getClass().getName());
    }

    protected PsiFile createFile(String name, String templateName, PsiDirectory dir) {
        FileTemplate template = FileTemplateManager.getInstance(dir.getProject()).getTemplate(templateName);
        return createFileFromTemplate(name, template, dir);
    }

    protected String getErrorTitle() {
        return "Cannot Create File";
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
        if (project == null || file == null) return;
        VirtualFile folder = file.isDirectory() ? file : file.getParent();
        final PsiDirectory dir = folder == null ? null : PsiManager.getInstance(project).findDirectory(folder);
        if (dir == null) return;
        CreateFileFromTemplateDialog.Builder builder = CreateFileFromTemplateDialog.createDialog(project);
        buildDialog(project, dir, builder);
        PsiFile created = builder.show(getErrorTitle(), null, new CreateFileFromTemplateDialog.FileCreator<PsiFile>() {
            @Override
            public PsiFile createFile(final String name, final String templateName) {
                final PsiFile[] result = new PsiFile[1];
                Runnable create = new Runnable() {
                    @Override
                    public void run() {
                        result[0] = CreateJavaScriptFileAction.this.createFile(name, templateName, dir);
                    }
                };
                Application app = ApplicationManager.getApplication();
                if (app != null) app.runWriteAction(create);
                else create.run();
                return result[0];
            }

            @Override
            public String getActionName(String name, String templateName) {
                return CreateJavaScriptFileAction.this.getActionName(dir, name, templateName);
            }
        });
        // The created file's name is printed to standard output, which the IDE action does not do.
        if (created != null) System.out.println("created: " + created.getName());
    }
}
