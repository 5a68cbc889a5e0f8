// Stand-in of the IntelliJ platform type FileEditorManager: only what this plugin uses.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// The files open in a project's editors, the last opened one selected; opening a file prints
// `opened: PATH[ L:C]` (PATH relative to the project folder when inside it, L:C the 1-based caret line and column).
public class FileEditorManager {
    private static final Map<Project, FileEditorManager> INSTANCES = new WeakHashMap<Project, FileEditorManager>();
    private final Project project;
    private final List<VirtualFile> openFiles = new ArrayList<VirtualFile>();
    private final Map<VirtualFile, Editor> editors = new LinkedHashMap<VirtualFile, Editor>();
    private VirtualFile selected;
    private int openings;

    private FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        synchronized (INSTANCES) {
            FileEditorManager manager = INSTANCES.get(project);
            if (manager == null) INSTANCES.put(project, manager = new FileEditorManager(project));
            return manager;
        }
    }

    public void openFile(VirtualFile file, boolean focusEditor, boolean searchForOpen) {
        open(file, -1);
    }

    // Opens the file at a 0-based line (-1: no line), as OpenFileDescriptor.navigate does.
    public void open(VirtualFile file, int line) {
        open(file, line, 0);
    }

    public synchronized void open(VirtualFile file, int line, int column) {
        if (file == null) return;
        if (!openFiles.contains(file)) openFiles.add(file);
        selected = file;
        Editor editor = editorFor(file, true);
        if (line >= 0 && editor != null) {
            Document document = editor.getDocument();
            int lineStart = document.getLineStartOffset(Math.min(line, document.getLineCount() - 1));
            int lineEnd = document.getLineEndOffset(document.getLineNumber(lineStart));
            editor.getCaretModel().moveToOffset(Math.min(lineStart + Math.max(column, 0), lineEnd));
        }
        openings++;
        System.out.println("opened: " + displayPath(file) + (line >= 0 && editor != null ? " " + position(editor.getDocument(), editor.getCaretModel().getOffset()) : ""));
    }

    public synchronized Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        VirtualFile file = descriptor.getFile();
        if (file == null) return null;
        if (descriptor.getOffset() >= 0) {
            Editor editor = editorFor(file, true);
            if (editor == null) return null;
            editor.getCaretModel().moveToOffset(descriptor.getOffset());
            openings++;
            System.out.println("opened: " + displayPath(file) + " " + position(editor.getDocument(), editor.getCaretModel().getOffset()));
            return editor;
        }
        open(file, descriptor.getLine(), descriptor.getColumn());
        return getSelectedTextEditor();
    }

    // The editor of an open file, or of a text file opened without printing (select: it becomes the selected one).
    public synchronized Editor editorFor(VirtualFile file, boolean select) {
        if (file == null || file.isDirectory()) return null;
        if (!openFiles.contains(file)) openFiles.add(file);
        if (select) selected = file;
        Editor editor = editors.get(file);
        if (editor == null) {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            Document document = psiFile == null ? null : PsiDocumentManager.getInstance(project).getDocument(psiFile);
            if (document == null) return null;
            editors.put(file, editor = new EditorImpl(project, document));
        }
        return editor;
    }

    // How many times a file was opened (printed) so far.
    public synchronized int getOpenings() {
        return openings;
    }

    public synchronized Editor getSelectedTextEditor() {
        return selected == null ? null : editorFor(selected, false);
    }

    public synchronized VirtualFile[] getOpenFiles() {
        return openFiles.toArray(new VirtualFile[0]);
    }

    public synchronized VirtualFile[] getSelectedFiles() {
        return selected == null ? new VirtualFile[0] : new VirtualFile[]{selected};
    }

    // "L:C", 1-based, of an offset in a document.
    public static String position(Document document, int offset) {
        int line = document.getLineNumber(offset);
        return (line + 1) + ":" + (offset - document.getLineStartOffset(line) + 1);
    }

    public String displayPath(VirtualFile file) {
        String path = file.getPath();
        String base = project == null ? null : project.getBasePath();
        if (base != null && path.startsWith(base + "/")) return path.substring(base.length() + 1);
        return path;
    }
}
