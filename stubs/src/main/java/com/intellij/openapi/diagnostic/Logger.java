// Stand-in of the IntelliJ platform type Logger: only what this plugin uses.
package com.intellij.openapi.diagnostic;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

// Messages go to <idea.log.path>/idea.log (default <config folder>/log); WARN and ERROR also to stderr.
public class Logger {
    private final String category;

    protected Logger(String category) {
        this.category = category;
    }

    public static Logger getInstance(String category) {
        return new Logger(category);
    }

    public static Logger getInstance(Class<?> cl) {
        return new Logger("#" + cl.getName());
    }

    /**
     * This reads the idea.debug system property on each call, while the platform Logger takes its
     * debug level from its logging configuration.
     */
    public boolean isDebugEnabled() {
        return Boolean.getBoolean("idea.debug");
    }

    public void debug(String message) {
        if (isDebugEnabled()) log("DEBUG", message, null);
    }

    public void info(String message) {
        log("INFO", message, null);
    }

    public void info(String message, Throwable t) {
        log("INFO", message, t);
    }

    public void warn(String message) {
        log("WARN", message, null);
    }

    public void warn(String message, Throwable t) {
        log("WARN", message, t);
    }

    public void warn(Throwable t) {
        log("WARN", String.valueOf(t), t);
    }

    public void error(String message) {
        log("ERROR", message, null);
    }

    public void error(String message, Throwable t) {
        log("ERROR", message, t);
    }

    public void error(Throwable t) {
        log("ERROR", String.valueOf(t), t);
    }

    public static File getLogDir() {
        String dir = System.getProperty("idea.log.path");
        if (dir == null) dir = com.intellij.openapi.application.PathManager.getConfigPath() + File.separator + "log";
        return new File(dir);
    }

    private void log(String level, String message, Throwable t) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date()) + " [" + level + "] " + category + " - " + message;
        String trace = "";
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            trace = sw.toString();
        }
        if (!level.equals("INFO") && !level.equals("DEBUG")) {
            System.err.println(level + ": " + category + " - " + message);
            if (t != null) System.err.print(trace);
        }
        synchronized (Logger.class) {
            File dir = getLogDir();
            dir.mkdirs();
            try (FileWriter w = new FileWriter(new File(dir, "idea.log"), true)) {
                w.write(line + System.lineSeparator() + trace);
            } catch (IOException ignored) {
            }
        }
    }
}
