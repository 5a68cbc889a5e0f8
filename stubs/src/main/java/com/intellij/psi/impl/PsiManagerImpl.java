// Stand-in of the IntelliJ platform type PsiManagerImpl: only what this plugin uses.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import com.intellij.psi.util.PsiModificationTracker;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PsiManagerImpl extends PsiManager {
    private final Project project;
    private final Map<String, PsiFile> files = new ConcurrentHashMap<String, PsiFile>();
    private final Map<String, PsiDirectory> directories = new ConcurrentHashMap<String, PsiDirectory>();
    private final AtomicLong modificationCount = new AtomicLong();
    private final PsiModificationTracker tracker = new PsiModificationTracker() {
        @Override
        public long getModificationCount() {
            return modificationCount.get();
        }

        @Override
        public void incCounter() {
            modificationCount.incrementAndGet();
        }
    };

    public PsiManagerImpl(Project project) {
        this.project = project;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public PsiFile findFile(VirtualFile file) {
        if (file == null || file.isDirectory() || !file.isValid()) return null;
        PsiFile psiFile = files.get(file.getPath());
        if (psiFile == null || !file.equals(psiFile.getVirtualFile())) {
            String text;
            try {
                // Always decoded as UTF-8, whatever charset the file has, unlike the platform,
                // which decodes with the file's own charset.
                text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
            psiFile = ((PsiFileFactoryImpl) PsiFileFactory.getInstance(project)).createFileFor(file, text);
            files.put(file.getPath(), psiFile);
        }
        return psiFile;
    }

    @Override
    public PsiDirectory findDirectory(VirtualFile file) {
        if (file == null || !file.isDirectory() || !file.isValid()) return null;
        PsiDirectory dir = directories.get(file.getPath());
        if (dir == null || !file.equals(dir.getVirtualFile())) {
            dir = new PsiDirectoryImpl(this, file);
            directories.put(file.getPath(), dir);
        }
        return dir;
    }

    // Drops the cached PSI of a file whose content changed (or was deleted) and counts a PSI change.
    public void dropFile(VirtualFile file) {
        // Stub-only: cached PSI is not refreshed on its own when the file changes, and the tracker
        // counts only what this method and incCounter report.
        if (file != null) files.remove(file.getPath());
        tracker.incCounter();
    }

    @Override
    public PsiModificationTracker getModificationTracker() {
        return tracker;
    }
}
