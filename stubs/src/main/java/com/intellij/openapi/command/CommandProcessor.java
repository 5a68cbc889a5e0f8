// Stand-in of the IntelliJ platform type CommandProcessor: only what this plugin uses.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

// There is no undo stack in the stand-in: a command runs its runnable at once, on the calling thread.
public class CommandProcessor {
    private static final CommandProcessor INSTANCE = new CommandProcessor();

    public static CommandProcessor getInstance() {
        return INSTANCE;
    }

    public void executeCommand(Project project, Runnable runnable, String name, Object groupId) {
        runnable.run();
    }

    public void runUndoTransparentAction(Runnable action) {
        action.run();
    }
}
