// Stand-in of the IntelliJ platform type ConsoleView: only what this plugin uses.
package com.intellij.execution.ui;

import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.process.ProcessHandler;

import javax.swing.JComponent;

public interface ConsoleView {
    void print(String text, ConsoleViewContentType contentType);

    void printHyperlink(String hyperlinkText, HyperlinkInfo info);

    void clear();

    void attachToProcess(ProcessHandler processHandler);

    JComponent getComponent();

    void dispose();
}
