// Stand-in of the IntelliJ platform type PsiDocumentManager: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiFileFactoryImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// One document per file of the project (by VirtualFile; by PsiFile for files without one). Committing a
// changed document of a file saves it, so the file's PSI is re-created from the new text.
public class PsiDocumentManager {
    private static final Map<Project, PsiDocumentManager> INSTANCES = new WeakHashMap<Project, PsiDocumentManager>();
    private final Project project;
    private final Map<Document, PsiFile> files = new WeakHashMap<Document, PsiFile>();
    private final Map<PsiFile, Document> documents = new WeakHashMap<PsiFile, Document>();
    private final Map<VirtualFile, DocumentImpl> byFile = new WeakHashMap<VirtualFile, DocumentImpl>();

    private PsiDocumentManager(Project project) {
        this.project = project;
    }

    public static PsiDocumentManager getInstance(Project project) {
        synchronized (INSTANCES) {
            PsiDocumentManager manager = INSTANCES.get(project);
            if (manager == null) INSTANCES.put(project, manager = new PsiDocumentManager(project));
            return manager;
        }
    }

    // Called by the host when it opens a document for a file.
    public synchronized void bind(Document document, PsiFile file) {
        files.put(document, file);
        documents.put(file, document);
    }

    public synchronized PsiFile getPsiFile(Document document) {
        VirtualFile vf = document instanceof DocumentImpl ? ((DocumentImpl) document).getVirtualFile() : null;
        if (vf != null && project != null) return PsiManager.getInstance(project).findFile(vf);
        return files.get(document);
    }

    public synchronized Document getDocument(PsiFile file) {
        if (file == null) return null;
        Document bound = documents.get(file);
        if (bound != null) return bound;
        VirtualFile vf = file.getVirtualFile();
        if (vf == null) {
            DocumentImpl document = new DocumentImpl(file.getText(), null, project);
            bind(document, file);
            return document;
        }
        DocumentImpl document = byFile.get(vf);
        if (document == null) byFile.put(vf, document = new DocumentImpl(file.getText(), vf, project));
        else document.reloadIfUnchanged(file.getText());
        return document;
    }

    /**
     * Creates a document when none is bound, unlike the platform, which returns null when no
     * document is cached.
     */
    public Document getCachedDocument(PsiFile file) {
        return getDocument(file);
    }

    public boolean isUncommited(Document document) {
        PsiFile file = getPsiFile(document);
        return file != null && !file.getText().equals(document.getText());
    }

    public void commitDocument(Document document) {
        if (!isUncommited(document)) return;
        // The document is saved to disk here; the platform's commit reparses the PSI in memory
        // instead and leaves saving to the file document manager.
        if (document instanceof DocumentImpl && ((DocumentImpl) document).getVirtualFile() != null) {
            try {
                ((DocumentImpl) document).save();
            } catch (IOException e) {
                throw new RuntimeException("cannot save " + ((DocumentImpl) document).getVirtualFile().getPath() + ": " + e.getMessage(), e);
            }
            return;
        }
        PsiFile old = getPsiFile(document);
        PsiFile fresh = PsiFileFactoryImpl.forManager(old.getManager()).createFileFromText(old.getName(), old.getLanguage(), document.getText());
        synchronized (this) {
            files.put(document, fresh);
            documents.put(fresh, document);
        }
    }

    public void commitAllDocuments() {
        List<Document> all;
        synchronized (this) {
            all = new ArrayList<Document>(byFile.values());
            all.addAll(files.keySet());
        }
        for (Document document : all) commitDocument(document);
    }

    /**
     * Does nothing here; in the platform it performs the postponed operations of PSI changes, such
     * as reformatting, and unblocks the document.
     */
    public void doPostponedOperationsAndUnblockDocument(Document document) {
    }
}
