// Stand-in of the IntelliJ platform type VirtualFile: only what this plugin uses.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class VirtualFile implements UserDataHolder {
    private final Map<Key<?>, Object> userData = new ConcurrentHashMap<Key<?>, Object>();

    public abstract String getName();

    public abstract String getPath();

    public abstract boolean isDirectory();

    public abstract VirtualFile getParent();

    public abstract VirtualFile[] getChildren();

    public abstract byte[] contentsToByteArray() throws IOException;

    public VirtualFile findChild(String name) {
        VirtualFile[] children = getChildren();
        if (children == null) return null;
        for (VirtualFile child : children) {
            if (child.getName().equals(name)) return child;
        }
        return null;
    }

    public VirtualFile findFileByRelativePath(String relPath) {
        VirtualFile file = this;
        for (String part : relPath.replace('\\', '/').split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            file = part.equals("..") ? file.getParent() : file.findChild(part);
            if (file == null) return null;
        }
        return file;
    }

    public String getExtension() {
        String n = getName();
        int i = n.lastIndexOf('.');
        return i < 0 ? null : n.substring(i + 1);
    }

    public String getNameWithoutExtension() {
        String n = getName();
        int i = n.lastIndexOf('.');
        return i < 0 ? n : n.substring(0, i);
    }

    public String getUrl() {
        return "file://" + getPath();
    }

    public String getPresentableUrl() {
        return getPath();
    }

    public String getCanonicalPath() {
        return getPath();
    }

    public boolean isValid() {
        return true;
    }

    public boolean exists() {
        return isValid();
    }

    public boolean isWritable() {
        return false;
    }

    public long getLength() {
        try {
            return contentsToByteArray().length;
        } catch (IOException e) {
            return 0;
        }
    }

    public long getTimeStamp() {
        return 0;
    }

    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(contentsToByteArray());
    }

    /**
     * In this base class every change method throws IOException. The platform's VirtualFile passes
     * such calls to its file system, and LocalVirtualFile here overrides them.
     */
    public void setBinaryContent(byte[] content) throws IOException {
        throw new IOException("read-only file: " + getPath());
    }

    public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
        throw new IOException("read-only file: " + getPath());
    }

    public VirtualFile createChildData(Object requestor, String name) throws IOException {
        throw new IOException("read-only file: " + getPath());
    }

    public void delete(Object requestor) throws IOException {
        throw new IOException("read-only file: " + getPath());
    }

    public void rename(Object requestor, String newName) throws IOException {
        throw new IOException("read-only file: " + getPath());
    }

    public void move(Object requestor, VirtualFile newParent) throws IOException {
        throw new IOException("read-only file: " + getPath());
    }

    /**
     * This does nothing, unlike the platform, where refresh rereads the file from disk, and also
     * its children when recursive is set.
     */
    public void refresh(boolean asynchronous, boolean recursive) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getUserData(Key<T> key) {
        return (T) userData.get(key);
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
        if (value == null) userData.remove(key);
        else userData.put(key, value);
    }

    @Override
    public String toString() {
        return "file://" + getPath();
    }
}
