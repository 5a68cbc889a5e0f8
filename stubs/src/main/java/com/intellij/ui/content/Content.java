// Stand-in of the IntelliJ platform type Content: only what this plugin uses.
package com.intellij.ui.content;

import javax.swing.JComponent;

// One tab of a tool window: a component and its display name.
public interface Content {
    JComponent getComponent();

    String getDisplayName();
}
