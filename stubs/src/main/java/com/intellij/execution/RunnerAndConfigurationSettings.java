// Stand-in of the IntelliJ platform type RunnerAndConfigurationSettings: only what this plugin uses.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
    RunConfiguration getConfiguration();

    ConfigurationFactory getFactory();

    ConfigurationType getType();

    String getName();

    void setName(String name);

    boolean isShared();
}
