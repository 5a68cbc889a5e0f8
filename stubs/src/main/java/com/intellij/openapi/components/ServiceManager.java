// Stand-in of the IntelliJ platform type ServiceManager: only what this plugin uses.
package com.intellij.openapi.components;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;

public class ServiceManager {
    public static <T> T getService(Class<T> serviceClass) {
        return ApplicationManager.getApplication().getService(serviceClass);
    }

    public static <T> T getService(Project project, Class<T> serviceClass) {
        return project instanceof ProjectImpl ? ((ProjectImpl) project).getService(serviceClass) : null;
    }
}
