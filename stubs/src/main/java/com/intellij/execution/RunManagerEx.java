// Stand-in of the IntelliJ platform type RunManagerEx: only what this plugin uses.
package com.intellij.execution;

import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class RunManagerEx extends RunManager {
    /**
     * Weak keys drop a project's manager once nothing else references that project.
     */
    private static final Map<Project, RunManagerEx> INSTANCES = new WeakHashMap<Project, RunManagerEx>();

    public static RunManagerEx getInstanceEx(Project project) {
        synchronized (INSTANCES) {
            RunManagerEx manager = INSTANCES.get(project);
            if (manager == null) {
                manager = new RunManagerImpl(project);
                INSTANCES.put(project, manager);
            }
            return manager;
        }
    }
}
