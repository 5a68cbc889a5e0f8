// Stand-in of the IntelliJ platform type ProjectAndLibrariesScope: only what this plugin uses.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectAndLibrariesScope extends GlobalSearchScope {
    private final boolean searchOutsideRootModel;

    public ProjectAndLibrariesScope(Project project) {
        this(project, false);
    }

    public ProjectAndLibrariesScope(Project project, boolean searchOutsideRootModel) {
        super(project);
        this.searchOutsideRootModel = searchOutsideRootModel;
    }

    public boolean isSearchOutsideRootModel() {
        return searchOutsideRootModel;
    }

    // The stand-in project's content and libraries are all files it knows of.
    @Override
    public boolean contains(VirtualFile file) {
        return file != null;
    }

    @Override
    public String getDisplayName() {
        return "Project and Libraries";
    }
}
