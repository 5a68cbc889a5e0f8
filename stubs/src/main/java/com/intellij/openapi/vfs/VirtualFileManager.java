// Stand-in of the IntelliJ platform type VirtualFileManager: only what this plugin uses.
package com.intellij.openapi.vfs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualFileManager {
    private static final VirtualFileManager INSTANCE = new VirtualFileManager();
    private final List<Runnable> refreshListeners = new CopyOnWriteArrayList<Runnable>();

    public static VirtualFileManager getInstance() {
        return INSTANCE;
    }

    public void addRefreshListener(Runnable listener) {
        refreshListeners.add(listener);
    }

    public void syncRefresh() {
        LocalFileSystem.getInstance().refresh(false);
        for (Runnable listener : refreshListeners) listener.run();
    }

    /**
     * This refreshes and runs postAction on the calling thread before returning, while the
     * platform schedules the refresh and runs postAction later.
     */
    public void asyncRefresh(Runnable postAction) {
        syncRefresh();
        if (postAction != null) postAction.run();
    }

    public VirtualFile findFileByUrl(String url) {
        if (url == null) return null;
        return LocalFileSystem.getInstance().findFileByPath(url.startsWith("file://") ? url.substring(7) : url);
    }
}
