// Stand-in of the IntelliJ platform type ProjectView: only what this plugin uses.
package com.intellij.ide.projectView;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Map;
import java.util.WeakHashMap;

// There is no project tree in the stand-in: selecting an element prints nothing and changes nothing.
public class ProjectView {
    private static final Map<Project, ProjectView> INSTANCES = new WeakHashMap<Project, ProjectView>();

    public static ProjectView getInstance(Project project) {
        synchronized (INSTANCES) {
            ProjectView view = INSTANCES.get(project);
            if (view == null) INSTANCES.put(project, view = new ProjectView());
            return view;
        }
    }

    public void selectPsiElement(PsiElement element, boolean requestFocus) {
    }
}
