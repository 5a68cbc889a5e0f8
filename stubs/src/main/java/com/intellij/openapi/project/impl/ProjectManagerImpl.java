// Stand-in of the IntelliJ platform type ProjectManagerImpl: only what this plugin uses.
package com.intellij.openapi.project.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManagerImpl extends ProjectManager {
    private final List<Project> openProjects = new CopyOnWriteArrayList<Project>();

    @Override
    public Project[] getOpenProjects() {
        return openProjects.toArray(new Project[0]);
    }

    @Override
    public Project loadAndOpenProject(String path) throws Exception {
        File dir = new File(path).getAbsoluteFile();
        VirtualFile baseDir = LocalFileSystem.getInstance().findFileByIoFile(dir);
        if (baseDir == null || !baseDir.isDirectory()) throw new FileNotFoundException("project folder not found: " + dir);
        ProjectImpl project = new ProjectImpl(baseDir);
        openProjects.add(project);
        project.open();
        // As the IDE does, the project's files are indexed when it opens.
        com.intellij.util.indexing.FileBasedIndex index = com.intellij.util.indexing.FileBasedIndex.getInstance();
        // Indexing finishes here before the project is returned, whereas the IDE indexes in the
        // background in dumb mode after the project is already open.
        if (index instanceof com.intellij.util.indexing.FileBasedIndexImpl) ((com.intellij.util.indexing.FileBasedIndexImpl) index).ensureProjectIndexed(project);
        return project;
    }

    @Override
    public boolean closeProject(Project project) {
        if (!openProjects.remove(project)) return false;
        if (project instanceof ProjectImpl) ((ProjectImpl) project).dispose();
        return true;
    }
}
