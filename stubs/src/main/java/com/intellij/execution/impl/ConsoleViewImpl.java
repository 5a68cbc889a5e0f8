// Stand-in of the IntelliJ platform type ConsoleViewImpl: only what this plugin uses.
package com.intellij.execution.impl;

import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import java.util.ArrayList;
import java.util.List;

// Everything printed goes to System.out (the stand-in's output) and into the Swing text area.
public class ConsoleViewImpl implements ConsoleView {
    private final Project project;
    private final boolean viewer;
    private final StringBuilder text = new StringBuilder();
    private final List<Object[]> hyperlinks = new ArrayList<Object[]>();
    private JTextArea area;
    private JScrollPane component;

    public ConsoleViewImpl(Project project, boolean viewer) {
        this.project = project;
        this.viewer = viewer;
    }

    public Project getProject() {
        return project;
    }

    public boolean isViewer() {
        return viewer;
    }

    public synchronized String getText() {
        return text.toString();
    }

    // The text with each hyperlink shown as [TEXT -> PATH:LINE:COLUMN] (file links) or [TEXT -> link].
    public synchronized String getTextWithLinks() {
        StringBuilder out = new StringBuilder(text);
        for (int i = hyperlinks.size() - 1; i >= 0; i--) {
            Object[] link = hyperlinks.get(i);
            int start = (Integer) link[0], end = start + ((String) link[1]).length();
            String target = "link";
            if (link[2] instanceof com.intellij.execution.filters.OpenFileHyperlinkInfo) {
                com.intellij.execution.filters.OpenFileHyperlinkInfo info = (com.intellij.execution.filters.OpenFileHyperlinkInfo) link[2];
                target = info.getVirtualFile().getPath() + ":" + info.getLine() + ":" + info.getColumn();
            }
            out.replace(start, end, "[" + link[1] + " -> " + target + "]");
        }
        return out.toString();
    }

    public synchronized List<Object[]> getHyperlinks() {
        return new ArrayList<Object[]>(hyperlinks);
    }

    public void print(String s, ConsoleViewContentType contentType) {
        if (s == null) return;
        synchronized (this) {
            // Printed text lands in the buffer at once; the platform console buffers output and
            // flushes it to its editor later, so its content can lag behind.
            text.append(s);
        }
        synchronized (System.out) {
            System.out.print(s);
            System.out.flush();
        }
        appendToArea(s);
    }

    public void printHyperlink(String hyperlinkText, HyperlinkInfo info) {
        synchronized (this) {
            hyperlinks.add(new Object[]{text.length(), hyperlinkText, info});
        }
        print(hyperlinkText, ConsoleViewContentType.NORMAL_OUTPUT);
    }

    public void clear() {
        synchronized (this) {
            text.setLength(0);
            hyperlinks.clear();
        }
        final JTextArea a = area;
        if (a != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    a.setText("");
                }
            });
        }
    }

    public void attachToProcess(ProcessHandler processHandler) {
        processHandler.addProcessListener(new ProcessListener() {
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                print(event.getText(), ConsoleViewContentType.getConsoleViewType(outputType));
            }

            // The exit line is printed by the console itself here; in the platform that text comes
            // from a terminated listener on the process handler, not from the console.
            public void processTerminated(ProcessEvent event) {
                print("\nProcess finished with exit code " + event.getExitCode() + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
            }
        });
    }

    public synchronized JComponent getComponent() {
        if (component == null) {
            area = new JTextArea(text.toString());
            area.setEditable(false);
            component = new JScrollPane(area);
            component.putClientProperty(ConsoleViewImpl.class, this);
        }
        return component;
    }

    private void appendToArea(final String s) {
        final JTextArea a;
        synchronized (this) {
            a = area;
        }
        if (a == null) return;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                a.append(s);
            }
        });
    }

    /**
     * Does nothing here; the platform console releases its editor and other resources when
     * disposed.
     */
    public void dispose() {
    }
}
