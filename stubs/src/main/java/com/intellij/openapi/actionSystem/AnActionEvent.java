// Stand-in of the IntelliJ platform type AnActionEvent: only what this plugin uses.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.idea.Main;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

// One invocation of an action: where it was invoked (DataContext) and how it shows (Presentation).
public class AnActionEvent {
    private final DataContext dataContext;
    private final Presentation presentation;

    public AnActionEvent(DataContext dataContext, Presentation presentation) {
        this.dataContext = dataContext;
        this.presentation = presentation;
    }

    // The host's event for the `action` command: the project, the selected file or folder (may be null)
    // and the editor showing it (may be null).
    public static AnActionEvent createEvent(AnAction action, Project project, VirtualFile file, Editor editor) {
        final Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put(CommonDataKeys.PROJECT.getName(), project);
        if (file != null) {
            data.put(CommonDataKeys.VIRTUAL_FILE.getName(), file);
            // These string keys are the names of the platform's VIRTUAL_FILE_ARRAY, PSI_ELEMENT
            // and PSI_FILE data keys, so getData with those keys finds them.
            data.put("virtualFileArray", new VirtualFile[]{file});
            PsiManager psiManager = project == null ? null : PsiManager.getInstance(project);
            Object psi = psiManager == null ? null : file.isDirectory() ? psiManager.findDirectory(file) : psiManager.findFile(file);
            if (psi != null) data.put("psi.Element", psi);
            if (psi instanceof PsiFile) data.put("psi.File", psi);
        }
        if (editor != null) data.put(CommonDataKeys.EDITOR.getName(), editor);
        // Only the entries put above are answered and any other key gives null, unlike the IDE,
        // where the focused component can supply more data.
        DataContext context = new DataContext() {
            @Override
            public Object getData(String dataId) {
                return data.get(dataId);
            }
        };
        return new AnActionEvent(context, action.getTemplatePresentation().clone());
    }

    // Runs update, then actionPerformed when the action stays visible and enabled; prints "disabled" otherwise.
    public static boolean updateAndPerform(AnAction action, AnActionEvent event) {
        action.update(event);
        if (!event.getPresentation().isEnabledAndVisible()) {
            System.out.println("disabled");
            return false;
        }
        action.actionPerformed(event);
        return true;
    }

    public <T> T getData(DataKey<T> key) {
        return dataContext.getData(key);
    }

    public Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    // `actions` lists the registered actions; `action ID [FILE_OR_DIR] [L:C]` invokes one on a selected file or folder
    // (with L:C: in the file's editor, the caret there).
    public static void registerCommands() {
        Main.register("actions", "actions  (the registered actions: id and text)", new Main.Command() {
            @Override
            public void run(String args) {
                ApplicationImpl app = Main.getApplication();
                for (Map.Entry<String, Object> e : app.getActions().entrySet()) {
                    String text = e.getValue() instanceof AnAction ? ((AnAction) e.getValue()).getTemplatePresentation().getText() : null;
                    IdeaPluginDescriptorImpl.ActionDecl decl = app.getActionDecl(e.getKey());
                    if (text == null && decl != null) text = decl.text;
                    System.out.println(e.getKey() + "  " + (text == null ? "" : text));
                }
            }
        });
        Main.register("action", "action ACTION_ID [FILE_OR_DIR] [L:C]  (invoke an action, with a file or folder selected; L:C: in its editor, the caret there)", new Main.Command() {
            @Override
            public void run(String args) {
                String[] parts = args.trim().split("\\s+", 2);
                if (parts[0].isEmpty()) {
                    System.out.println("usage: action ACTION_ID [FILE_OR_DIR] [L:C]");
                    return;
                }
                Object action = Main.getApplication().getAction(parts[0]);
                if (!(action instanceof AnAction)) {
                    System.out.println("no action: " + parts[0]);
                    return;
                }
                Project project = Main.getProject();
                VirtualFile file = null;
                Editor editor = null;
                if (parts.length > 1 && parts[1].trim().matches(".*\\s\\d+:\\d+")) {
                    // Example: "src/app.js 3:5" splits only before the trailing place, into
                    // "src/app.js" and "3:5", so a file name with spaces stays whole.
                    String[] fileAndPlace = parts[1].trim().split("\\s+(?=\\d+:\\d+$)");
                    // The file is parsed anew from its text, as the IDE's PSI is after earlier edits.
                    VirtualFile vf = project.getBaseDir().findFileByRelativePath(fileAndPlace[0]);
                    if (PsiManager.getInstance(project) instanceof PsiManagerImpl) ((PsiManagerImpl) PsiManager.getInstance(project)).dropFile(vf);
                    EditorActionManager.Place place = EditorActionManager.place(project, fileAndPlace[0], fileAndPlace[1]);
                    if (place == null) return;
                    file = place.file;
                    editor = place.editor;
                } else if (parts.length > 1) {
                    String path = parts[1].trim();
                    file = project.getBaseDir().findFileByRelativePath(path);
                    // A path not found under the project base folder is tried as an absolute path
                    // on the local file system.
                    if (file == null && new File(path).isAbsolute()) file = LocalFileSystem.getInstance().findFileByPath(path);
                    if (file == null) {
                        System.out.println("file not found: " + path);
                        return;
                    }
                }
                AnAction a = (AnAction) action;
                updateAndPerform(a, createEvent(a, project, file, editor));
            }
        });
    }
}
