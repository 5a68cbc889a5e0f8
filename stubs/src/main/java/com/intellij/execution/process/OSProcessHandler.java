// Stand-in of the IntelliJ platform type OSProcessHandler: only what this plugin uses.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.stream.Stream;

public class OSProcessHandler extends ProcessHandler {
    private final Process process;
    private final String commandLine;
    private volatile boolean detached;

    public OSProcessHandler(Process process) {
        this(process, null);
    }

    public OSProcessHandler(Process process, String commandLine) {
        this.process = process;
        this.commandLine = commandLine;
    }

    public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        this(commandLine.createProcess(), commandLine.getCommandLineString());
    }

    public Process getProcess() {
        return process;
    }

    public String getCommandLine() {
        return commandLine;
    }

    @Override
    public void startNotify() {
        if (isStartNotified()) return;
        if (commandLine != null) notifyTextAvailable(commandLine + "\n", ProcessOutputTypes.SYSTEM);
        super.startNotify();
        final Thread out = pump(process.getInputStream(), ProcessOutputTypes.STDOUT);
        final Thread err = pump(process.getErrorStream(), ProcessOutputTypes.STDERR);
        Thread waiter = new Thread(new Runnable() {
            public void run() {
                int code;
                try {
                    code = process.waitFor();
                    out.join();
                    err.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                if (!detached) notifyProcessTerminated(code);
            }
        }, "process waiter: " + commandLine);
        waiter.setDaemon(true);
        waiter.start();
    }

    private Thread pump(final InputStream stream, final Key type) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                char[] buf = new char[8192];
                try {
                    // Output is decoded with the JVM default charset here. The platform handler
                    // built from a GeneralCommandLine decodes with that command line's charset.
                    Reader reader = new InputStreamReader(stream, Charset.defaultCharset());
                    int n;
                    while ((n = reader.read(buf)) > 0) {
                        if (!detached) notifyTextAvailable(new String(buf, 0, n), type);
                    }
                } catch (IOException ignored) {
                }
            }
        }, "process output: " + type);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    // The whole process tree ends, as with the platform's process killer: a child holding the output open
    // would otherwise keep the run going. (The descendants are found through the Java 9 ProcessHandle, when present.)
    protected void destroyProcessImpl() {
        try {
            Method destroy = Class.forName("java.lang.ProcessHandle").getMethod("destroy");
            Object[] descendants = ((Stream<?>) Process.class.getMethod("descendants").invoke(process)).toArray();
            for (Object handle : descendants) destroy.invoke(handle);
        } catch (Exception ignored) {
        }
        process.destroy();
    }

    protected void detachProcessImpl() {
        detached = true;
        notifyProcessDetached();
    }

    public boolean detachIsDefault() {
        return false;
    }

    public OutputStream getProcessInput() {
        return process.getOutputStream();
    }
}
