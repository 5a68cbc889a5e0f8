// Stand-in of the IntelliJ platform type ReadonlyStatusHandler: only what this plugin uses.
package com.intellij.openapi.vfs;

import com.intellij.openapi.project.Project;

public abstract class ReadonlyStatusHandler {
    public static boolean ensureFilesWritable(Project project, VirtualFile... files) {
        for (VirtualFile file : files) {
            if (file != null && !file.isWritable()) {
                System.out.println("file is read-only: " + file.getPath());
                return false;
            }
        }
        return true;
    }
}
