// Stand-in of the IntelliJ platform type FileUtil: only what this plugin uses.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FileUtil {
    public static List<File> findFilesOrDirsByMask(Pattern pattern, File dir) {
        List<File> found = new ArrayList<File>();
        collect(pattern, dir, found);
        return found;
    }

    private static void collect(Pattern pattern, File dir, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (pattern.matcher(child.getName()).matches()) found.add(child);
            if (child.isDirectory() && !Files.isSymbolicLink(child.toPath())) collect(pattern, child, found);
        }
    }

    public static String toSystemIndependentName(String path) {
        return path.replace('\\', '/');
    }

    public static String toSystemDependentName(String path) {
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /**
     * A file outside base gives null here, and the result always uses '/'. The platform's
     * getRelativePath instead climbs out with ../ steps and uses the system separator.
     */
    public static String getRelativePath(File base, File file) {
        String b = toSystemIndependentName(base.getAbsolutePath());
        String f = toSystemIndependentName(file.getAbsolutePath());
        if (f.equals(b)) return ".";
        if (!b.endsWith("/")) b += "/";
        return f.startsWith(b) ? f.substring(b.length()) : null;
    }

    public static String loadFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeToFile(File file, String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean delete(File file) {
        File[] children = file.isDirectory() && !Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
        if (children != null) for (File child : children) delete(child);
        return file.delete() || !file.exists();
    }

    public static String getNameWithoutExtension(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? name : name.substring(0, i);
    }

    public static String getExtension(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }
}
