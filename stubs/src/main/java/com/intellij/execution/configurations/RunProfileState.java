// Stand-in of the IntelliJ platform type RunProfileState: only what this plugin uses.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;

public interface RunProfileState {
    // Starts the run and returns its process handler (null when nothing was started); the platform returns an ExecutionResult.
    ProcessHandler execute(Executor executor) throws ExecutionException;
}
