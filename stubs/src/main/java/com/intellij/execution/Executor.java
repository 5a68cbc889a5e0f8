// Stand-in of the IntelliJ platform type Executor: only what this plugin uses.
package com.intellij.execution;

public interface Executor {
    String getId();

    String getActionName();
}
