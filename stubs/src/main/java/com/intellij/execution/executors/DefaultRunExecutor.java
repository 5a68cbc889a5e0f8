// Stand-in of the IntelliJ platform type DefaultRunExecutor: only what this plugin uses.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultRunExecutor implements Executor {
    public static final String EXECUTOR_ID = "Run";
    private static final DefaultRunExecutor INSTANCE = new DefaultRunExecutor();

    public static Executor getRunExecutorInstance() {
        return INSTANCE;
    }

    public String getId() {
        return EXECUTOR_ID;
    }

    public String getActionName() {
        return "Run";
    }
}
