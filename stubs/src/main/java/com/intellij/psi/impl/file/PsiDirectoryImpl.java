// Stand-in of the IntelliJ platform type PsiDirectoryImpl: only what this plugin uses.
package com.intellij.psi.impl.file;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PsiDirectoryImpl implements PsiDirectory {
    private final PsiManager manager;
    private final VirtualFile file;

    public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
        this.manager = manager;
        this.file = file;
    }

    @Override
    public PsiManager getManager() {
        return manager;
    }

    @Override
    public Project getProject() {
        return manager.getProject();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public VirtualFile getVirtualFile() {
        return file;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public boolean isValid() {
        return file.isValid();
    }

    @Override
    public boolean canNavigate() {
        return true;
    }

    @Override
    public PsiDirectory getParentDirectory() {
        VirtualFile parent = file.getParent();
        return parent == null ? null : manager.findDirectory(parent);
    }

    @Override
    public PsiElement[] getChildren() {
        List<PsiElement> result = new ArrayList<PsiElement>();
        for (VirtualFile child : file.getChildren()) {
            PsiElement element = child.isDirectory() ? manager.findDirectory(child) : manager.findFile(child);
            if (element != null) result.add(element);
        }
        return result.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    public PsiDirectory[] getSubdirectories() {
        List<PsiDirectory> result = new ArrayList<PsiDirectory>();
        for (VirtualFile child : file.getChildren()) {
            if (child.isDirectory()) result.add(manager.findDirectory(child));
        }
        return result.toArray(PsiDirectory.EMPTY_ARRAY);
    }

    @Override
    public PsiFile[] getFiles() {
        List<PsiFile> result = new ArrayList<PsiFile>();
        for (VirtualFile child : file.getChildren()) {
            if (!child.isDirectory()) {
                PsiFile psiFile = manager.findFile(child);
                if (psiFile != null) result.add(psiFile);
            }
        }
        return result.toArray(PsiFile.EMPTY_ARRAY);
    }

    private VirtualFile child(String name) {
        for (VirtualFile child : file.getChildren()) {
            if (child.getName().equals(name)) return child;
        }
        return null;
    }

    @Override
    public PsiDirectory findSubdirectory(String name) {
        VirtualFile child = child(name);
        return child != null && child.isDirectory() ? manager.findDirectory(child) : null;
    }

    @Override
    public PsiFile findFile(String name) {
        VirtualFile child = child(name);
        return child != null && !child.isDirectory() ? manager.findFile(child) : null;
    }

    @Override
    public PsiDirectory createSubdirectory(String name) throws IncorrectOperationException {
        // Writes straight to disk through java.io.File, with no write action or name check. An
        // existing directory of that name is returned rather than rejected, unlike the platform,
        // which throws when the subdirectory already exists.
        File dir = new File(file.getPath(), name);
        if (!dir.mkdirs() && !dir.isDirectory()) throw new IncorrectOperationException("Cannot create directory " + dir);
        PsiDirectory result = findSubdirectory(name);
        if (result == null) throw new IncorrectOperationException("Cannot find created directory " + dir);
        return result;
    }

    @Override
    public PsiFile createFile(String name) throws IncorrectOperationException {
        return writeFile(name, "");
    }

    private PsiFile writeFile(String name, String text) {
        File target = new File(file.getPath(), name);
        if (target.exists()) throw new IncorrectOperationException("File " + target + " already exists");
        try {
            Files.write(target.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IncorrectOperationException("Cannot create file " + target, e);
        }
        PsiFile result = findFile(name);
        if (result == null) throw new IncorrectOperationException("Cannot find created file " + target);
        manager.getModificationTracker().incCounter();
        return result;
    }

    @Override
    public PsiElement add(PsiElement element) throws IncorrectOperationException {
        if (element instanceof PsiFile) return writeFile(((PsiFile) element).getName(), element.getText());
        throw new IncorrectOperationException("Cannot add " + element + " to a directory");
    }

    @Override
    public String toString() {
        return "PsiDirectory:" + file.getPath();
    }
}
