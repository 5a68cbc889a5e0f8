// Stand-in of the IntelliJ platform type ProgressManager: only what this plugin uses.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

// Runs each process synchronously in the calling thread. While it runs, getProgressIndicator() gives that
// thread's indicator, which prints its text when it changes ("progress [TITLE]: TEXT"). Nobody presses
// Cancel in the stand-in, so a process is never canceled.
public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private final ThreadLocal<ProgressIndicator> current = new ThreadLocal<ProgressIndicator>();

    private static final class SimpleIndicator implements ProgressIndicator {
        private final String title;
        private String text;

        SimpleIndicator(String title) {
            this.title = title;
        }

        @Override
        public synchronized void setText(String text) {
            if (text == null || text.equals(this.text)) return;
            this.text = text;
            if (text.isEmpty()) return;
            synchronized (System.out) {
                System.out.println("progress" + (title == null || title.isEmpty() ? "" : " [" + title + "]") + ": " + text);
                System.out.flush();
            }
        }

        @Override
        public boolean isCanceled() {
            return false;
        }
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public ProgressIndicator getProgressIndicator() {
        return current.get();
    }

    public boolean runProcessWithProgressSynchronously(Runnable process, String progressTitle, boolean canBeCanceled, Project project) {
        return runProcessWithProgressSynchronously(process, progressTitle, canBeCanceled, project, null);
    }

    public boolean runProcessWithProgressSynchronously(Runnable process, String progressTitle, boolean canBeCanceled, Project project, JComponent parentComponent) {
        ProgressIndicator indicator = new SimpleIndicator(progressTitle);
        runProcess(process, indicator);
        return !indicator.isCanceled();
    }

    public void runProcess(Runnable process, ProgressIndicator progress) {
        ProgressIndicator previous = current.get();
        current.set(progress != null ? progress : new SimpleIndicator(null));
        try {
            process.run();
        } finally {
            if (previous == null) current.remove();
            else current.set(previous);
        }
    }
}
