// Stand-in of the IntelliJ platform type RunConfigurationBase: only what this plugin uses.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

import javax.swing.Icon;

public abstract class RunConfigurationBase implements RunConfiguration {
    private final Project project;
    private final ConfigurationFactory factory;
    private String name;

    protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
        this.project = project;
        this.factory = factory;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Icon getIcon() {
        return factory == null ? null : factory.getIcon();
    }

    public ConfigurationFactory getFactory() {
        return factory;
    }

    public ConfigurationType getType() {
        return factory == null ? null : factory.getType();
    }

    public Project getProject() {
        return project;
    }

    public void checkConfiguration() throws RuntimeConfigurationException {
    }

    public void readExternal(Element element) throws InvalidDataException {
        // The name is read from and written to the configuration's own element here; in the
        // platform the settings object that holds the configuration stores the name.
        String stored = element.getAttributeValue("name");
        if (stored != null) name = stored;
    }

    public void writeExternal(Element element) throws WriteExternalException {
        if (name != null) element.setAttribute("name", name);
    }

    @Override
    public String toString() {
        return name;
    }
}
