// Stand-in of the IntelliJ platform type NavigationItem: only what this plugin uses.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;

public interface NavigationItem extends Navigatable {
    default String getName() {
        return null;
    }

    default ItemPresentation getPresentation() {
        return null;
    }
}
