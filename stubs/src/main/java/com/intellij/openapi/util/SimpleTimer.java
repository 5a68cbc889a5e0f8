// Stand-in of the IntelliJ platform type SimpleTimer: only what this plugin uses.
package com.intellij.openapi.util;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleTimer {
    private final Timer timer;

    private SimpleTimer(String name) {
        timer = new Timer(name, true);
    }

    public static SimpleTimer newInstance(String name) {
        return new SimpleTimer(name);
    }

    public SimpleTimerTask setUp(final Runnable runnable, long delay) {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        timer.schedule(task, Math.max(0L, delay));
        return new SimpleTimerTask() {
            @Override
            public void cancel() {
                task.cancel();
            }
        };
    }
}
