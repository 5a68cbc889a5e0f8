// Stand-in of the IntelliJ platform type ProjectManager: only what this plugin uses.
package com.intellij.openapi.project;

import com.intellij.openapi.project.impl.ProjectManagerImpl;

public abstract class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManagerImpl();

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public abstract Project[] getOpenProjects();

    public abstract Project loadAndOpenProject(String path) throws Exception;

    public abstract boolean closeProject(Project project);
}
