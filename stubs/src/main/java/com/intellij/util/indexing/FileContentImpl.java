// Stand-in of the IntelliJ platform type FileContentImpl: only what this plugin uses.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FileContentImpl implements FileContent {
    private final VirtualFile file;
    private final byte[] content;
    private final Project project;
    private final Map<Key<?>, Object> userData = new HashMap<Key<?>, Object>();
    private PsiFile psiFile;

    public FileContentImpl(VirtualFile file, byte[] content, Project project) {
        this.file = file;
        this.content = content;
        this.project = project;
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public byte[] getContent() {
        return content;
    }

    @Override
    public CharSequence getContentAsText() {
        return new String(content, StandardCharsets.UTF_8);
    }

    @Override
    public PsiFile getPsiFile() {
        if (psiFile == null) {
            psiFile = PsiManager.getInstance(project).findFile(file);
            if (psiFile != null) psiFile.putUserData(IndexingDataKeys.VIRTUAL_FILE, file);
        }
        return psiFile;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getUserData(Key<T> key) {
        return (T) userData.get(key);
    }

    @Override
    public synchronized <T> void putUserData(Key<T> key, T value) {
        userData.put(key, value);
    }
}
