// Stand-in of the IntelliJ platform type ConfigurationTypeBase: only what this plugin uses.
package com.intellij.execution.configurations;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public abstract class ConfigurationTypeBase implements ConfigurationType {
    private final String id;
    private final String displayName;
    private final String description;
    private final Icon icon;
    private final List<ConfigurationFactory> factories = new ArrayList<ConfigurationFactory>();

    protected ConfigurationTypeBase(String id, String displayName, String description, Icon icon) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.icon = icon;
    }

    protected void addFactory(ConfigurationFactory factory) {
        factories.add(factory);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getConfigurationTypeDescription() {
        return description;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public ConfigurationFactory[] getConfigurationFactories() {
        return factories.toArray(new ConfigurationFactory[0]);
    }
}
