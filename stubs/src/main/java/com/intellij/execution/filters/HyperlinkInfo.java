// Stand-in of the IntelliJ platform type HyperlinkInfo: only what this plugin uses.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public interface HyperlinkInfo {
    void navigate(Project project);
}
