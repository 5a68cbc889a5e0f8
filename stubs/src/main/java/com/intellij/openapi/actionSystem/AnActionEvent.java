// Stand-in of the IntelliJ platform type AnActionEvent: only what this plugin uses.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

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
        if (file != null) data.put(CommonDataKeys.VIRTUAL_FILE.getName(), file);
        if (editor != null) data.put(CommonDataKeys.EDITOR.getName(), editor);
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
}
