// Stand-in of the IntelliJ platform type ToolWindowFactory: only what this plugin uses.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

// Registered under com.intellij.toolWindow; fills its tool window when the window is first shown.
public interface ToolWindowFactory {
    void createToolWindowContent(Project project, ToolWindow toolWindow);
}
