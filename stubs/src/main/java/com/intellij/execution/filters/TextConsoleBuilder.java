// Stand-in of the IntelliJ platform type TextConsoleBuilder: only what this plugin uses.
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;

public abstract class TextConsoleBuilder {
    public abstract ConsoleView getConsole();

    public abstract void setViewer(boolean isViewer);
}
