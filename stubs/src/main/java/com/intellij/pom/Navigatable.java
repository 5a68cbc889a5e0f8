// Stand-in of the IntelliJ platform type Navigatable: only what this plugin uses.
package com.intellij.pom;

public interface Navigatable {
    default void navigate(boolean requestFocus) {
    }

    default boolean canNavigate() {
        return false;
    }

    default boolean canNavigateToSource() {
        return canNavigate();
    }
}
