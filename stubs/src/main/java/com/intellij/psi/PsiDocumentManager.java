// Stand-in of the IntelliJ platform type PsiDocumentManager: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public class PsiDocumentManager {
    private static final Map<Project, PsiDocumentManager> INSTANCES = new WeakHashMap<Project, PsiDocumentManager>();
    private final Map<Document, PsiFile> files = new WeakHashMap<Document, PsiFile>();
    private final Map<PsiFile, Document> documents = new WeakHashMap<PsiFile, Document>();

    public static PsiDocumentManager getInstance(Project project) {
        synchronized (INSTANCES) {
            PsiDocumentManager manager = INSTANCES.get(project);
            if (manager == null) INSTANCES.put(project, manager = new PsiDocumentManager());
            return manager;
        }
    }

    // Called by the host when it opens a document for a file.
    public synchronized void bind(Document document, PsiFile file) {
        files.put(document, file);
        documents.put(file, document);
    }

    public synchronized PsiFile getPsiFile(Document document) {
        return files.get(document);
    }

    public synchronized Document getDocument(PsiFile file) {
        return documents.get(file);
    }

    public void commitDocument(Document document) {
    }

    public void commitAllDocuments() {
    }

    public void doPostponedOperationsAndUnblockDocument(Document document) {
    }
}
