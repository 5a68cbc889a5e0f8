// Stand-in of the IntelliJ platform type RunConfiguration: only what this plugin uses.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

import javax.swing.Icon;

/**
 * Declares no clone method, though the platform interface does, so a configuration cannot be
 * copied through this type.
 */
public interface RunConfiguration extends Cloneable {
    String getName();

    void setName(String name);

    Icon getIcon();

    ConfigurationFactory getFactory();

    ConfigurationType getType();

    Project getProject();

    SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

    void checkConfiguration() throws RuntimeConfigurationException;

    RunProfileState getState(Executor executor, ExecutionEnvironment environment) throws ExecutionException;

    void readExternal(Element element) throws InvalidDataException;

    void writeExternal(Element element) throws WriteExternalException;
}
