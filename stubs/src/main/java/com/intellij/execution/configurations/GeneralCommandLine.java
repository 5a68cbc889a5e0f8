// Stand-in of the IntelliJ platform type GeneralCommandLine: only what this plugin uses.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
    private String exePath;
    private final List<String> parameters = new ArrayList<String>();
    private File workDirectory;
    private final Map<String, String> environment = new LinkedHashMap<String, String>();
    private boolean passParentEnvironment = true;

    public GeneralCommandLine() {
    }

    public GeneralCommandLine(String... command) {
        this(Arrays.asList(command));
    }

    public GeneralCommandLine(List<String> command) {
        if (!command.isEmpty()) {
            exePath = command.get(0);
            parameters.addAll(command.subList(1, command.size()));
        }
    }

    public String getExePath() {
        return exePath;
    }

    public void setExePath(String exePath) {
        this.exePath = exePath;
    }

    public GeneralCommandLine withExePath(String exePath) {
        this.exePath = exePath;
        return this;
    }

    public File getWorkDirectory() {
        return workDirectory;
    }

    public void setWorkDirectory(String path) {
        workDirectory = path == null ? null : new File(path);
    }

    public void setWorkDirectory(File dir) {
        workDirectory = dir;
    }

    public GeneralCommandLine withWorkDirectory(String path) {
        setWorkDirectory(path);
        return this;
    }

    public GeneralCommandLine withWorkDirectory(File dir) {
        setWorkDirectory(dir);
        return this;
    }

    public void addParameter(String parameter) {
        parameters.add(parameter);
    }

    public void addParameters(String... params) {
        parameters.addAll(Arrays.asList(params));
    }

    public void addParameters(List<String> params) {
        parameters.addAll(params);
    }

    public GeneralCommandLine withParameters(String... params) {
        addParameters(params);
        return this;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public Map<String, String> getEnvironment() {
        return environment;
    }

    public GeneralCommandLine withEnvironment(Map<String, String> env) {
        if (env != null) environment.putAll(env);
        return this;
    }

    public GeneralCommandLine withEnvironment(String key, String value) {
        environment.put(key, value);
        return this;
    }

    public boolean isPassParentEnvironment() {
        return passParentEnvironment;
    }

    public void setPassParentEnvironment(boolean passParentEnvironment) {
        this.passParentEnvironment = passParentEnvironment;
    }

    public List<String> getCommandLineList() {
        List<String> command = new ArrayList<String>();
        command.add(exePath);
        command.addAll(parameters);
        return command;
    }

    public String getCommandLineString() {
        StringBuilder sb = new StringBuilder();
        for (String part : getCommandLineList()) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(part.isEmpty() || part.contains(" ") ? "\"" + part + "\"" : part);
        }
        return sb.toString();
    }

    public ProcessBuilder toProcessBuilder() {
        ProcessBuilder builder = new ProcessBuilder(getCommandLineList());
        if (workDirectory != null) builder.directory(workDirectory);
        // With the flag on, this JVM's own environment is inherited as is; the platform's default
        // parent environment is the console one, which can differ from it.
        if (!passParentEnvironment) builder.environment().clear();
        builder.environment().putAll(environment);
        return builder;
    }

    public Process createProcess() throws ExecutionException {
        if (exePath == null) throw new ExecutionException("Executable is not specified");
        if (workDirectory != null && !workDirectory.isDirectory()) {
            throw new ExecutionException("Cannot start process, the working directory '" + workDirectory + "' does not exist");
        }
        try {
            return toProcessBuilder().start();
        } catch (IOException e) {
            throw new ExecutionException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return getCommandLineString();
    }
}
