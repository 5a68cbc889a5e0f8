// Stand-in of the IntelliJ platform type PathManager: only what this plugin uses.
package com.intellij.openapi.application;

import java.io.File;

public class PathManager {
    public static String getConfigPath() {
        String path = System.getProperty("idea.config.path");
        return path != null ? path : System.getProperty("user.home") + File.separator + ".sencha-idea-standin";
    }

    public static String getOptionsPath() {
        return getConfigPath() + File.separator + "options";
    }
}
