// Stand-in of the IntelliJ platform type ProgressIndicator: only what this plugin uses.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
    void setText(String text);

    boolean isCanceled();
}
