// Stand-in of the IntelliJ platform type PathEnvironmentVariableUtil: only what this plugin uses.
package com.intellij.execution.configurations;

import java.io.File;

public class PathEnvironmentVariableUtil {
    private PathEnvironmentVariableUtil() {
    }

    public static File findInPath(String fileBaseName) {
        String path = System.getenv("PATH");
        if (path == null || fileBaseName == null) return null;
        for (String dir : path.split(File.pathSeparator)) {
            if (dir.isEmpty()) continue;
            File file = new File(dir, fileBaseName);
            if (file.isFile()) return file;
        }
        return null;
    }
}
