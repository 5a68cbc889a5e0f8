// Stand-in of the IntelliJ platform type SimpleTimerTask: only what this plugin uses.
package com.intellij.openapi.util;

public interface SimpleTimerTask {
    void cancel();
}
