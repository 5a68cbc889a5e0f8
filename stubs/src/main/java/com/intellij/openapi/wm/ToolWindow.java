// Stand-in of the IntelliJ platform type ToolWindow: only what this plugin uses.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;

public interface ToolWindow {
    void setIcon(Icon icon);

    ContentManager getContentManager();

    void show(Runnable runnable);
}
