// Stand-in of the IntelliJ platform type RunnerAndConfigurationSettingsImpl: only what this plugin uses.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;

public class RunnerAndConfigurationSettingsImpl implements RunnerAndConfigurationSettings {
    private final RunConfiguration configuration;
    private final ConfigurationFactory factory;
    /**
     * Only held as a flag here; no storage choice in this stub depends on it.
     */
    private boolean shared;

    public RunnerAndConfigurationSettingsImpl(RunConfiguration configuration, ConfigurationFactory factory) {
        this.configuration = configuration;
        this.factory = factory;
    }

    public RunConfiguration getConfiguration() {
        return configuration;
    }

    public ConfigurationFactory getFactory() {
        return factory;
    }

    public ConfigurationType getType() {
        return factory == null ? null : factory.getType();
    }

    public String getName() {
        return configuration.getName();
    }

    public void setName(String name) {
        configuration.setName(name);
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    @Override
    public String toString() {
        return getName();
    }
}
