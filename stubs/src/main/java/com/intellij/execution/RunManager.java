// Stand-in of the IntelliJ platform type RunManager: only what this plugin uses.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.List;

public abstract class RunManager {
    public static RunManager getInstance(Project project) {
        // Here the manager comes from RunManagerEx's static per-project map, while the platform
        // looks it up as a project service.
        return RunManagerEx.getInstanceEx(project);
    }

    public abstract RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory);

    public abstract RunnerAndConfigurationSettings createConfiguration(RunConfiguration configuration, ConfigurationFactory factory);

    public abstract void addConfiguration(RunnerAndConfigurationSettings settings, boolean isShared);

    public abstract void removeConfiguration(RunnerAndConfigurationSettings settings);

    public abstract List<RunnerAndConfigurationSettings> getAllSettings();

    public abstract List<RunConfiguration> getAllConfigurationsList();

    public abstract RunnerAndConfigurationSettings findConfigurationByName(String name);

    public abstract RunnerAndConfigurationSettings getSelectedConfiguration();

    public abstract void setSelectedConfiguration(RunnerAndConfigurationSettings settings);
}
