// Stand-in of the IntelliJ platform type ExecutionEnvironment: only what this plugin uses.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;

public class ExecutionEnvironment {
    private final Executor executor;
    private final RunnerAndConfigurationSettings settings;
    private final Project project;

    /**
     * Unlike the platform's, this environment carries no ProgramRunner, so its constructor takes
     * none.
     */
    public ExecutionEnvironment(Executor executor, RunnerAndConfigurationSettings settings, Project project) {
        this.executor = executor;
        this.settings = settings;
        this.project = project;
    }

    public Executor getExecutor() {
        return executor;
    }

    public RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() {
        return settings;
    }

    public Project getProject() {
        return project;
    }
}
