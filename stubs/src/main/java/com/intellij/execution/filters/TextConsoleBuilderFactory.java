// Stand-in of the IntelliJ platform type TextConsoleBuilderFactory: only what this plugin uses.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public abstract class TextConsoleBuilderFactory {
    private static final TextConsoleBuilderFactory INSTANCE = new TextConsoleBuilderFactory() {
        public TextConsoleBuilder createBuilder(Project project) {
            return new TextConsoleBuilderImpl(project);
        }
    };

    public static TextConsoleBuilderFactory getInstance() {
        return INSTANCE;
    }

    public abstract TextConsoleBuilder createBuilder(Project project);
}
