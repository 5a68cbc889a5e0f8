// Stand-in of the IntelliJ platform type OpenFileDescriptor: only what this plugin uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
    private final Project project;
    private final VirtualFile file;
    private final int line;
    private final int column;

    public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
        this.project = project;
        this.file = file;
        this.line = line;
        this.column = column;
    }

    public OpenFileDescriptor(Project project, VirtualFile file) {
        this(project, file, -1, -1);
    }

    public Project getProject() {
        return project;
    }

    public VirtualFile getFile() {
        return file;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public void navigate(boolean requestFocus) {
        FileEditorManager.getInstance(project).open(file, line);
    }

    @Override
    public boolean canNavigate() {
        return file != null && file.isValid();
    }
}
