// Stand-in of the IntelliJ platform type ConfigurationException: only what this plugin uses.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
    private final String title;

    public ConfigurationException(String message) {
        this(message, "Cannot Save Settings");
    }

    public ConfigurationException(String message, String title) {
        super(message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
