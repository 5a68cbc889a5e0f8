// Stand-in of the IntelliJ platform type ApplicationComponent: only what this plugin uses.
package com.intellij.openapi.components;

public interface ApplicationComponent {
    void initComponent();

    void disposeComponent();

    String getComponentName();
}
