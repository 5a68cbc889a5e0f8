// Stand-in of the IntelliJ platform type StatusBar: only what this plugin uses.
package com.intellij.openapi.wm;

public interface StatusBar {
    void addWidget(StatusBarWidget widget);

    StatusBarWidget getWidget(String id);

    void updateWidget(String id);
}
