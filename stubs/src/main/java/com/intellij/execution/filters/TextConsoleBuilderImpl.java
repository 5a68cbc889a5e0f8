// Stand-in of the IntelliJ platform type TextConsoleBuilderImpl: only what this plugin uses.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

public class TextConsoleBuilderImpl extends TextConsoleBuilder {
    private final Project project;
    private boolean viewer;

    public TextConsoleBuilderImpl(Project project) {
        this.project = project;
    }

    public ConsoleView getConsole() {
        return new ConsoleViewImpl(project, viewer);
    }

    public void setViewer(boolean isViewer) {
        viewer = isViewer;
    }
}
