// Stand-in of the IntelliJ platform type DocumentImpl: only what this plugin uses.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.util.indexing.FileBasedIndexImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The text of a file being edited (file may be null); save() writes it back to the file.
public class DocumentImpl implements Document {
    private final StringBuilder text;
    private final VirtualFile file;
    private final Project project;
    private final List<DocumentListener> listeners = new CopyOnWriteArrayList<DocumentListener>();
    private long stamp;
    private boolean unsaved;

    public DocumentImpl(CharSequence text, VirtualFile file, Project project) {
        this.text = new StringBuilder(text);
        this.file = file;
        this.project = project;
    }

    public VirtualFile getVirtualFile() {
        return file;
    }

    public Project getProject() {
        return project;
    }

    @Override
    public synchronized String getText() {
        return text.toString();
    }

    @Override
    public synchronized int getTextLength() {
        return text.length();
    }

    @Override
    public void replaceString(int startOffset, int endOffset, CharSequence s) {
        DocumentEvent event;
        synchronized (this) {
            // No write-action or read-only check guards this change, unlike IntelliJ's
            // DocumentImpl, which throws when text is modified outside a write action.
            if (startOffset < 0 || endOffset > text.length() || startOffset > endOffset)
                throw new IndexOutOfBoundsException("range " + startOffset + ".." + endOffset + " of a document of length " + text.length());
            event = new DocumentEvent(this, startOffset, text.substring(startOffset, endOffset), s.toString());
        }
        for (DocumentListener listener : listeners) listener.beforeDocumentChange(event);
        synchronized (this) {
            text.replace(startOffset, endOffset, s.toString());
            stamp++;
            unsaved = true;
        }
        for (DocumentListener listener : listeners) listener.documentChanged(event);
    }

    @Override
    public synchronized long getModificationStamp() {
        return stamp;
    }

    @Override
    public void addDocumentListener(DocumentListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeDocumentListener(DocumentListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isUnsaved() {
        return unsaved;
    }

    // Takes the file's new text when it changed outside this document and it has no unsaved changes.
    public synchronized void reloadIfUnchanged(String fileText) {
        if (!unsaved && !text.toString().equals(fileText)) {
            text.setLength(0);
            text.append(fileText);
            stamp++;
        }
    }

    // Writes the text to the file (UTF-8), drops the file's cached PSI and re-indexes it.
    public void save() throws IOException {
        if (file == null) return;
        byte[] bytes;
        synchronized (this) {
            if (!unsaved) return;
            bytes = text.toString().getBytes(StandardCharsets.UTF_8);
            unsaved = false;
        }
        file.setBinaryContent(bytes);
        if (project == null) return;
        PsiManager manager = PsiManager.getInstance(project);
        if (manager instanceof PsiManagerImpl) ((PsiManagerImpl) manager).dropFile(file);
        FileBasedIndexImpl.reindex(file, project);
    }
}
