// Stand-in of the IntelliJ platform type CommandLineState: only what this plugin uses.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;

public abstract class CommandLineState implements RunProfileState {
    private final ExecutionEnvironment environment;

    protected CommandLineState(ExecutionEnvironment environment) {
        this.environment = environment;
    }

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    protected abstract ProcessHandler startProcess() throws ExecutionException;

    public ProcessHandler execute(Executor executor) throws ExecutionException {
        ProcessHandler handler = startProcess();
        if (handler == null) return null;
        // The console is built on each call and is only attached to the handler; the platform
        // instead puts it into the ExecutionResult it returns.
        ConsoleView console = TextConsoleBuilderFactory.getInstance()
                .createBuilder(environment == null ? null : environment.getProject()).getConsole();
        console.attachToProcess(handler);
        handler.startNotify();
        return handler;
    }
}
