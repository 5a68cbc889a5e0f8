// Stand-in of the IntelliJ platform type ConsoleViewContentType: only what this plugin uses.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;

public class ConsoleViewContentType {
    public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
    public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
    public static final ConsoleViewContentType USER_INPUT = new ConsoleViewContentType("USER_INPUT");
    public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");

    private final String name;

    public ConsoleViewContentType(String name) {
        this.name = name;
    }

    public static ConsoleViewContentType getConsoleViewType(Key outputType) {
        if (outputType == ProcessOutputTypes.STDERR) return ERROR_OUTPUT;
        if (outputType == ProcessOutputTypes.SYSTEM) return SYSTEM_OUTPUT;
        return NORMAL_OUTPUT;
    }

    @Override
    public String toString() {
        return name;
    }
}
