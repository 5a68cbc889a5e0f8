// Stand-in of the IntelliJ platform type ConfigurationFactory: only what this plugin uses.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public abstract class ConfigurationFactory {
    private final ConfigurationType type;

    protected ConfigurationFactory(ConfigurationType type) {
        this.type = type;
    }

    public abstract RunConfiguration createTemplateConfiguration(Project project);

    public RunConfiguration createConfiguration(String name, RunConfiguration template) {
        // Uses only the template's project and drops its settings; the platform clones the
        // template instead.
        RunConfiguration configuration = createTemplateConfiguration(template.getProject());
        configuration.setName(name);
        return configuration;
    }

    public ConfigurationType getType() {
        return type;
    }

    public String getName() {
        return type.getDisplayName();
    }

    public String getId() {
        return getName();
    }

    public Icon getIcon() {
        return type.getIcon();
    }
}
