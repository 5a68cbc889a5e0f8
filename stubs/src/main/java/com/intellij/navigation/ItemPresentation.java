// Stand-in of the IntelliJ platform type ItemPresentation: only what this plugin uses.
package com.intellij.navigation;

import javax.swing.Icon;

public interface ItemPresentation {
    String getPresentableText();

    default String getLocationString() {
        return null;
    }

    default Icon getIcon(boolean unused) {
        return null;
    }
}
