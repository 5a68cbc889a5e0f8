// Stand-in of the IntelliJ platform type PsiManager: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class PsiManager {
    private static final Map<Project, PsiManager> INSTANCES = new WeakHashMap<Project, PsiManager>();

    public static PsiManager getInstance(Project project) {
        synchronized (INSTANCES) {
            PsiManager manager = INSTANCES.get(project);
            if (manager == null) INSTANCES.put(project, manager = new PsiManagerImpl(project));
            return manager;
        }
    }

    public abstract Project getProject();

    public abstract PsiFile findFile(VirtualFile file);

    public abstract PsiDirectory findDirectory(VirtualFile file);

    public abstract PsiModificationTracker getModificationTracker();

    public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
        return element1 == element2 || (element1 != null && element2 != null && element1.isEquivalentTo(element2));
    }
}
