// Stand-in of the IntelliJ platform type FileEditorManager: only what this plugin uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// The files open in a project's editors, the last opened one selected; opening a file prints
// `opened: PATH[:LINE]` (PATH relative to the project folder when inside it, LINE 1-based).
public class FileEditorManager {
    private static final Map<Project, FileEditorManager> INSTANCES = new WeakHashMap<Project, FileEditorManager>();
    private final Project project;
    private final List<VirtualFile> openFiles = new ArrayList<VirtualFile>();
    private VirtualFile selected;

    private FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        synchronized (INSTANCES) {
            FileEditorManager manager = INSTANCES.get(project);
            if (manager == null) INSTANCES.put(project, manager = new FileEditorManager(project));
            return manager;
        }
    }

    public void openFile(VirtualFile file, boolean focusEditor, boolean searchForOpen) {
        open(file, -1);
    }

    // Opens the file at a 0-based line (-1: no line), as OpenFileDescriptor.navigate does.
    public synchronized void open(VirtualFile file, int line) {
        if (file == null) return;
        if (!openFiles.contains(file)) openFiles.add(file);
        selected = file;
        System.out.println("opened: " + displayPath(file) + (line >= 0 ? ":" + (line + 1) : ""));
    }

    public synchronized VirtualFile[] getOpenFiles() {
        return openFiles.toArray(new VirtualFile[0]);
    }

    public synchronized VirtualFile[] getSelectedFiles() {
        return selected == null ? new VirtualFile[0] : new VirtualFile[]{selected};
    }

    private String displayPath(VirtualFile file) {
        String path = file.getPath();
        String base = project == null ? null : project.getBasePath();
        if (base != null && path.startsWith(base + "/")) return path.substring(base.length() + 1);
        return path;
    }
}
