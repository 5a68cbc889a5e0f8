// Stand-in of the IntelliJ platform type ModificationTracker: only what this plugin uses.
package com.intellij.openapi.util;

public interface ModificationTracker {
    long getModificationCount();
}
