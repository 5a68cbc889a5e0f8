// Stand-in of the IntelliJ platform type ProcessEvent: only what this plugin uses.
package com.intellij.execution.process;

import java.util.EventObject;

public class ProcessEvent extends EventObject {
    private final String text;
    private final int exitCode;

    public ProcessEvent(ProcessHandler source) {
        this(source, null, 0);
    }

    public ProcessEvent(ProcessHandler source, String text) {
        this(source, text, 0);
    }

    public ProcessEvent(ProcessHandler source, int exitCode) {
        this(source, null, exitCode);
    }

    private ProcessEvent(ProcessHandler source, String text, int exitCode) {
        super(source);
        this.text = text;
        this.exitCode = exitCode;
    }

    public ProcessHandler getProcessHandler() {
        return (ProcessHandler) getSource();
    }

    public String getText() {
        return text;
    }

    public int getExitCode() {
        return exitCode;
    }
}
