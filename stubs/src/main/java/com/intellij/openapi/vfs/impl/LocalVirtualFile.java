// Stand-in of the IntelliJ platform type LocalVirtualFile: only what this plugin uses.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalVirtualFile extends VirtualFile {
    private final LocalFileSystem fileSystem;
    private volatile String path;

    public LocalVirtualFile(LocalFileSystem fileSystem, String path) {
        this.fileSystem = fileSystem;
        this.path = path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public File getIoFile() {
        return new File(path);
    }

    @Override
    public String getName() {
        String n = getIoFile().getName();
        return n.isEmpty() ? path : n;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isDirectory() {
        return getIoFile().isDirectory();
    }

    @Override
    public VirtualFile getParent() {
        File parent = getIoFile().getParentFile();
        return parent == null ? null : fileSystem.findFileByIoFile(parent);
    }

    @Override
    public VirtualFile[] getChildren() {
        // This lists the disk on every call and sorts the names, while the platform returns its
        // cached children until a refresh.
        String[] names = getIoFile().list();
        if (names == null) return new VirtualFile[0];
        Arrays.sort(names);
        List<VirtualFile> children = new ArrayList<VirtualFile>();
        for (String name : names) {
            VirtualFile child = fileSystem.findFileByPath(path + "/" + name);
            if (child != null) children.add(child);
        }
        return children.toArray(new VirtualFile[0]);
    }

    @Override
    public VirtualFile findChild(String name) {
        return new File(getIoFile(), name).exists() ? fileSystem.findFileByPath(path + "/" + name) : null;
    }

    @Override
    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(getIoFile().toPath());
    }

    @Override
    public boolean isValid() {
        // This reads the disk, so the file turns invalid as soon as it is deleted outside. The
        // platform keeps it valid until a refresh sees the deletion.
        return getIoFile().exists();
    }

    @Override
    public boolean isWritable() {
        return getIoFile().canWrite();
    }

    @Override
    public long getLength() {
        return getIoFile().length();
    }

    @Override
    public long getTimeStamp() {
        return getIoFile().lastModified();
    }

    @Override
    public String getCanonicalPath() {
        try {
            return getIoFile().getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
            return path;
        }
    }

    @Override
    public void setBinaryContent(byte[] content) throws IOException {
        Files.write(getIoFile().toPath(), content);
    }

    @Override
    public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
        File dir = new File(getIoFile(), name);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create directory " + dir);
        return fileSystem.findFileByIoFile(dir);
    }

    @Override
    public VirtualFile createChildData(Object requestor, String name) throws IOException {
        File file = new File(getIoFile(), name);
        if (file.exists()) throw new IOException("file already exists: " + file);
        Files.createFile(file.toPath());
        return fileSystem.findFileByIoFile(file);
    }

    @Override
    public void delete(Object requestor) throws IOException {
        // This deletes on disk and updates the path cache directly, with no write-action check and
        // no VFS events, unlike the platform.
        String old = path;
        if (!com.intellij.openapi.util.io.FileUtil.delete(getIoFile())) throw new IOException("cannot delete " + old);
        fileSystem.fileDeleted(old);
    }

    @Override
    public void rename(Object requestor, String newName) throws IOException {
        File target = new File(getIoFile().getParentFile(), newName);
        if (target.exists()) throw new IOException("file already exists: " + target);
        // Rename and move work the same way: fileMoved re-keys this entry and every cached
        // descendant to the new path, and no VFS event is fired.
        String old = path;
        Files.move(getIoFile().toPath(), target.toPath());
        fileSystem.fileMoved(old, target.getAbsolutePath().replace('\\', '/'));
    }

    @Override
    public void move(Object requestor, VirtualFile newParent) throws IOException {
        File target = new File(newParent.getPath(), getName());
        if (target.exists()) throw new IOException("file already exists: " + target);
        String old = path;
        Files.move(getIoFile().toPath(), target.toPath());
        fileSystem.fileMoved(old, target.getAbsolutePath().replace('\\', '/'));
    }
}
