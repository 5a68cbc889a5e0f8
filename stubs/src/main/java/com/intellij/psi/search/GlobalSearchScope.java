// Stand-in of the IntelliJ platform type GlobalSearchScope: only what this plugin uses.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public abstract class GlobalSearchScope extends SearchScope {
    public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope(null) {
        @Override
        public boolean contains(VirtualFile file) {
            return false;
        }
    };

    private final Project project;

    protected GlobalSearchScope(Project project) {
        this.project = project;
    }

    protected GlobalSearchScope() {
        this(null);
    }

    public Project getProject() {
        return project;
    }

    public static GlobalSearchScope allScope(Project project) {
        // Holds every non-null file, where the platform limits this scope to project content and
        // libraries.
        return new ProjectAndLibrariesScope(project);
    }

    public static GlobalSearchScope projectScope(Project project) {
        // Membership is a path-prefix test on the project base path, not the project's content
        // roots. isSearchInLibraries still answers true here, unlike the platform's project scope.
        return new GlobalSearchScope(project) {
            @Override
            public boolean contains(VirtualFile file) {
                return isUnderBase(project, file);
            }

            @Override
            public String getDisplayName() {
                return "Project Files";
            }
        };
    }

    public static GlobalSearchScope fileScope(Project project, VirtualFile scopeFile) {
        return new GlobalSearchScope(project) {
            @Override
            public boolean contains(VirtualFile file) {
                return scopeFile != null && scopeFile.equals(file);
            }
        };
    }

    static boolean isUnderBase(Project project, VirtualFile file) {
        String base = project == null ? null : project.getBasePath();
        if (base == null || file == null) return false;
        String path = file.getPath().replace(File.separatorChar, '/');
        base = base.replace(File.separatorChar, '/');
        return path.equals(base) || path.startsWith(base.endsWith("/") ? base : base + "/");
    }

    public GlobalSearchScope intersectWith(GlobalSearchScope other) {
        GlobalSearchScope self = this;
        return new GlobalSearchScope(project != null ? project : other.getProject()) {
            @Override
            public boolean contains(VirtualFile file) {
                return self.contains(file) && other.contains(file);
            }
        };
    }

    public GlobalSearchScope uniteWith(GlobalSearchScope other) {
        GlobalSearchScope self = this;
        return new GlobalSearchScope(project != null ? project : other.getProject()) {
            @Override
            public boolean contains(VirtualFile file) {
                return self.contains(file) || other.contains(file);
            }
        };
    }

    public boolean isSearchInLibraries() {
        return true;
    }
}
