// Stand-in of the IntelliJ platform type LocalFileSystem: only what this plugin uses.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.LocalVirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFileSystem {
    public static final String PROTOCOL = "file";
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();
    private final Map<String, LocalVirtualFile> files = new ConcurrentHashMap<String, LocalVirtualFile>();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    private static String normalize(String path) {
        String p = new File(path.replace('/', File.separatorChar)).getAbsoluteFile().toPath().normalize().toString().replace('\\', '/');
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /**
     * This checks the disk on every call and drops a cached entry whose file is gone, so no
     * refresh is needed before a find. The platform answers from its VFS snapshot until a refresh.
     */
    public VirtualFile findFileByPath(String path) {
        if (path == null || path.isEmpty()) return null;
        String p = normalize(path);
        if (!new File(p).exists()) {
            files.remove(p);
            return null;
        }
        LocalVirtualFile file = files.get(p);
        if (file == null) {
            files.putIfAbsent(p, new LocalVirtualFile(this, p));
            file = files.get(p);
        }
        return file;
    }

    public VirtualFile findFileByIoFile(File file) {
        return file == null ? null : findFileByPath(file.getAbsolutePath());
    }

    public VirtualFile refreshAndFindFileByPath(String path) {
        return findFileByPath(path);
    }

    public VirtualFile refreshAndFindFileByIoFile(File file) {
        return findFileByIoFile(file);
    }

    /**
     * This only forgets entries whose files vanished, ignores asynchronous and fires no VFS change
     * events.
     */
    public void refresh(boolean asynchronous) {
        for (Map.Entry<String, LocalVirtualFile> entry : new ArrayList<Map.Entry<String, LocalVirtualFile>>(files.entrySet())) {
            if (!new File(entry.getKey()).exists()) files.remove(entry.getKey());
        }
    }

    public void fileMoved(String oldPath, String newPath) {
        String oldPrefix = oldPath + "/";
        List<Map.Entry<String, LocalVirtualFile>> entries = new ArrayList<Map.Entry<String, LocalVirtualFile>>(files.entrySet());
        for (Map.Entry<String, LocalVirtualFile> entry : entries) {
            String p = entry.getKey();
            String np = p.equals(oldPath) ? newPath : p.startsWith(oldPrefix) ? newPath + p.substring(oldPath.length()) : null;
            if (np == null) continue;
            files.remove(p);
            entry.getValue().setPath(np);
            files.put(np, entry.getValue());
        }
    }

    public void fileDeleted(String path) {
        String prefix = path + "/";
        for (String p : new ArrayList<String>(files.keySet())) {
            if (p.equals(path) || p.startsWith(prefix)) files.remove(p);
        }
    }
}
