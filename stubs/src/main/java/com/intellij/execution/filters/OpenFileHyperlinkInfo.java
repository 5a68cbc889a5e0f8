// Stand-in of the IntelliJ platform type OpenFileHyperlinkInfo: only what this plugin uses.
package com.intellij.execution.filters;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileHyperlinkInfo implements HyperlinkInfo {
    private final Project project;
    private final VirtualFile file;
    private final int line;
    private final int column;

    public OpenFileHyperlinkInfo(Project project, VirtualFile file, int line, int column) {
        this.project = project;
        this.file = file;
        this.line = line;
        this.column = column;
    }

    public OpenFileHyperlinkInfo(Project project, VirtualFile file, int line) {
        this(project, file, line, 0);
    }

    public VirtualFile getVirtualFile() {
        return file;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public void navigate(Project project) {
        new OpenFileDescriptor(project != null ? project : this.project, file, line, column).navigate(true);
    }
}
