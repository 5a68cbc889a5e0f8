// Stand-in of the IntelliJ platform type ProcessListener: only what this plugin uses.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessListener {
    default void startNotified(ProcessEvent event) {
    }

    default void processTerminated(ProcessEvent event) {
    }

    default void processWillTerminate(ProcessEvent event, boolean willBeDestroyed) {
    }

    default void onTextAvailable(ProcessEvent event, Key outputType) {
    }
}
