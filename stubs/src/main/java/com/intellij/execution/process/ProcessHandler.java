// Stand-in of the IntelliJ platform type ProcessHandler: only what this plugin uses.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler {
    private final List<ProcessListener> listeners = new CopyOnWriteArrayList<ProcessListener>();
    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile boolean started;
    private volatile boolean terminating;
    private volatile boolean terminated;
    private volatile Integer exitCode;

    public void startNotify() {
        if (started) return;
        started = true;
        ProcessEvent event = new ProcessEvent(this);
        for (ProcessListener l : listeners) l.startNotified(event);
    }

    public boolean isStartNotified() {
        return started;
    }

    public void destroyProcess() {
        if (terminated || terminating) return;
        terminating = true;
        ProcessEvent event = new ProcessEvent(this);
        for (ProcessListener l : listeners) l.processWillTerminate(event, true);
        destroyProcessImpl();
    }

    public void detachProcess() {
        if (terminated || terminating) return;
        terminating = true;
        ProcessEvent event = new ProcessEvent(this);
        for (ProcessListener l : listeners) l.processWillTerminate(event, false);
        detachProcessImpl();
    }

    protected abstract void destroyProcessImpl();

    protected abstract void detachProcessImpl();

    public abstract boolean detachIsDefault();

    public abstract OutputStream getProcessInput();

    protected void notifyProcessTerminated(int exitCode) {
        if (terminated) return;
        this.exitCode = exitCode;
        terminated = true;
        terminating = false;
        ProcessEvent event = new ProcessEvent(this, exitCode);
        for (ProcessListener l : listeners) l.processTerminated(event);
        finished.countDown();
    }

    protected void notifyProcessDetached() {
        notifyProcessTerminated(0);
    }

    public void notifyTextAvailable(String text, Key outputType) {
        ProcessEvent event = new ProcessEvent(this, text);
        for (ProcessListener l : listeners) l.onTextAvailable(event, outputType);
    }

    public boolean isProcessTerminated() {
        return terminated;
    }

    public boolean isProcessTerminating() {
        return terminating;
    }

    public Integer getExitCode() {
        return exitCode;
    }

    public boolean waitFor() {
        try {
            finished.await();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean waitFor(long timeoutInMilliseconds) {
        try {
            return finished.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void addProcessListener(ProcessListener listener) {
        listeners.add(listener);
    }

    public void removeProcessListener(ProcessListener listener) {
        listeners.remove(listener);
    }
}
