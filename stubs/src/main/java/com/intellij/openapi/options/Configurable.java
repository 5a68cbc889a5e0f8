// Stand-in of the IntelliJ platform type Configurable: only what this plugin uses.
package com.intellij.openapi.options;

import javax.swing.JComponent;

// A settings page: createComponent builds its panel, reset fills it, isModified/apply store it.
public interface Configurable {
    String getDisplayName();

    String getHelpTopic();

    JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    void reset();

    void disposeUIResources();
}
