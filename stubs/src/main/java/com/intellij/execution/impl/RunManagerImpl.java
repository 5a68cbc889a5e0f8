// Stand-in of the IntelliJ platform type RunManagerImpl: only what this plugin uses.
package com.intellij.execution.impl;

import com.intellij.execution.RunManagerEx;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class RunManagerImpl extends RunManagerEx {
    private final Project project;
    private final List<RunnerAndConfigurationSettings> settings = new ArrayList<RunnerAndConfigurationSettings>();
    private RunnerAndConfigurationSettings selected;

    public RunManagerImpl(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory) {
        RunConfiguration configuration = factory.createTemplateConfiguration(project);
        configuration.setName(name);
        return createConfiguration(configuration, factory);
    }

    public RunnerAndConfigurationSettings createConfiguration(RunConfiguration configuration, ConfigurationFactory factory) {
        return new RunnerAndConfigurationSettingsImpl(configuration, factory);
    }

    public synchronized void addConfiguration(RunnerAndConfigurationSettings s, boolean isShared) {
        if (s instanceof RunnerAndConfigurationSettingsImpl) ((RunnerAndConfigurationSettingsImpl) s).setShared(isShared);
        if (!settings.contains(s)) settings.add(s);
    }

    public synchronized void removeConfiguration(RunnerAndConfigurationSettings s) {
        settings.remove(s);
        if (selected == s) selected = null;
    }

    public synchronized List<RunnerAndConfigurationSettings> getAllSettings() {
        return new ArrayList<RunnerAndConfigurationSettings>(settings);
    }

    public synchronized List<RunConfiguration> getAllConfigurationsList() {
        List<RunConfiguration> result = new ArrayList<RunConfiguration>();
        for (RunnerAndConfigurationSettings s : settings) result.add(s.getConfiguration());
        return result;
    }

    public synchronized RunnerAndConfigurationSettings findConfigurationByName(String name) {
        for (RunnerAndConfigurationSettings s : settings) {
            if (s.getName() != null && s.getName().equals(name)) return s;
        }
        return null;
    }

    public synchronized RunnerAndConfigurationSettings getSelectedConfiguration() {
        return selected;
    }

    public synchronized void setSelectedConfiguration(RunnerAndConfigurationSettings s) {
        selected = s;
    }
}
