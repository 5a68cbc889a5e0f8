// Stand-in of the IntelliJ platform type MoveFilesOrDirectoriesProcessor: only what this plugin uses.
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Moves files and directories into newParent on disk (VirtualFile.move). Each file goes with the first registered
// MoveFileHandler ("com.intellij.moveFileHandler") that can process it, called in this order: findUsages (all files,
// before anything changes), then per file prepareMovedFile and the move, then retargetUsages (each handler with the
// usages it found) and updateMovedFile (each moved file). Prints what was moved.
public class MoveFilesOrDirectoriesProcessor {
    /**
     * Differs from the platform's processor: usages are only what the handlers report, so plain
     * references to the moved files and directories, which the platform also searches for, are
     * neither found nor retargeted here.
     */
    private final Project project;
    private final PsiElement[] elements;
    private final PsiDirectory newParent;
    private final boolean searchInComments;
    private final boolean searchInNonJavaFiles;
    private final Runnable prepareSuccessfulCallback;

    // moveCallback (the platform's MoveCallback, told when the move is done) is accepted and not called.
    public MoveFilesOrDirectoriesProcessor(Project project, PsiElement[] elements, PsiDirectory newParent, boolean searchInComments, boolean searchInNonJavaFiles, Object moveCallback, Runnable prepareSuccessfulCallback) {
        this.project = project;
        this.elements = elements;
        this.newParent = newParent;
        this.searchInComments = searchInComments;
        this.searchInNonJavaFiles = searchInNonJavaFiles;
        this.prepareSuccessfulCallback = prepareSuccessfulCallback;
    }

    // The `move FILE_OR_DIR... DIR` command: moves project files or directories into an existing project directory.
    public static void registerCommands() {
        com.intellij.idea.Main.register("move", "move FILE_OR_DIR... DIR  (move refactoring into an existing directory)", new com.intellij.idea.Main.Command() {
            @Override
            public void run(String args) {
                moveCommand(com.intellij.idea.Main.getProject(), args.trim().split("\\s+"));
            }
        });
    }

    static void moveCommand(Project project, String[] args) {
        if (project == null || args.length < 2) {
            out("usage: move FILE_OR_DIR... DIR");
            return;
        }
        VirtualFile base = project.getBaseDir();
        PsiManager manager = PsiManager.getInstance(project);
        VirtualFile dir = base == null ? null : base.findFileByRelativePath(args[args.length - 1]);
        PsiDirectory target = dir == null ? null : manager.findDirectory(dir);
        if (target == null) {
            out("no such directory: " + args[args.length - 1]);
            return;
        }
        List<PsiElement> elements = new ArrayList<PsiElement>();
        for (int i = 0; i < args.length - 1; i++) {
            VirtualFile file = base.findFileByRelativePath(args[i]);
            PsiElement element = file == null ? null : file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
            if (element == null) {
                out("no such file: " + args[i]);
                return;
            }
            elements.add(element);
        }
        new MoveFilesOrDirectoriesProcessor(project, elements.toArray(PsiElement.EMPTY_ARRAY), target, false, false, null, null).run();
    }

    public void run() {
        final Map<PsiFile, MoveFileHandler> handlers = new LinkedHashMap<PsiFile, MoveFileHandler>();
        final Map<MoveFileHandler, List<UsageInfo>> usages = new LinkedHashMap<MoveFileHandler, List<UsageInfo>>();
        int count = 0;
        for (PsiElement element : elements) {
            if (!(element instanceof PsiFile)) continue;
            PsiFile file = (PsiFile) element;
            MoveFileHandler handler = handlerFor(file);
            if (handler == null) continue;
            handlers.put(file, handler);
            List<UsageInfo> found = handler.findUsages(file, newParent, searchInComments, searchInNonJavaFiles);
            List<UsageInfo> list = usages.get(handler);
            if (list == null) usages.put(handler, list = new ArrayList<UsageInfo>());
            if (found == null) continue;
            list.addAll(found);
            count += found.size();
        }
        out("move: " + elements.length + (elements.length == 1 ? " element" : " elements") + " to " + relative(newParent.getVirtualFile()) + " (" + count + (count == 1 ? " usage)" : " usages)"));
        final java.util.Set<VirtualFile> files = new java.util.LinkedHashSet<VirtualFile>();
        for (PsiFile file : handlers.keySet()) files.addAll(com.intellij.refactoring.rename.RenameProcessor.filesOf(file, usages.get(handlers.get(file)).toArray(UsageInfo.EMPTY_ARRAY)));
        if (prepareSuccessfulCallback != null) prepareSuccessfulCallback.run();
        CommandProcessor.getInstance().executeCommand(project, new Runnable() {
            @Override
            public void run() {
                ApplicationManager.getApplication().runWriteAction(new Runnable() {
                    @Override
                    public void run() {
                        perform(handlers, usages);
                    }
                });
            }
        }, "Move", null);
        for (VirtualFile file : files) out("  changed: " + relative(file));
    }

    private void perform(Map<PsiFile, MoveFileHandler> handlers, Map<MoveFileHandler, List<UsageInfo>> usages) {
        Map<PsiElement, PsiElement> oldToNewMap = new HashMap<PsiElement, PsiElement>();
        Map<VirtualFile, MoveFileHandler> moved = new LinkedHashMap<VirtualFile, MoveFileHandler>();
        for (PsiElement element : elements) {
            if (!(element instanceof PsiFileSystemItem)) throw new IncorrectOperationException("cannot move " + element + ": it is not a file or directory");
            PsiFileSystemItem item = (PsiFileSystemItem) element;
            // Only the elements passed in get a handler; files inside a moved directory get none
            // here, while the platform prepares and updates each of them with its handler.
            MoveFileHandler handler = element instanceof PsiFile ? handlers.get(element) : null;
            if (handler != null) handler.prepareMovedFile((PsiFile) element, newParent, oldToNewMap);
            VirtualFile file = item.getVirtualFile();
            moveFile(item, file);
            if (handler != null) moved.put(file, handler);
        }
        for (Map.Entry<MoveFileHandler, List<UsageInfo>> entry : usages.entrySet()) {
            entry.getKey().retargetUsages(entry.getValue(), oldToNewMap);
        }
        PsiManager manager = PsiManager.getInstance(project);
        for (Map.Entry<VirtualFile, MoveFileHandler> entry : moved.entrySet()) {
            PsiFile movedFile = manager.findFile(entry.getKey());
            if (movedFile != null) entry.getValue().updateMovedFile(movedFile);
        }
    }

    private void moveFile(PsiFileSystemItem item, VirtualFile file) {
        VirtualFile target = newParent.getVirtualFile();
        if (file == null || target == null) throw new IncorrectOperationException("cannot move " + item + ": it has no file");
        String oldPath = relative(file);
        VirtualFile parent = file.getParent();
        if (parent != null && parent.getPath().equals(target.getPath())) {
            out("  not moved: " + oldPath + " is already in " + relative(target));
            return;
        }
        if (target.findChild(file.getName()) != null) throw new IncorrectOperationException("cannot move " + oldPath + ": " + relative(target) + " already has " + file.getName());
        PsiManager manager = item.getManager();
        if (manager instanceof PsiManagerImpl) ((PsiManagerImpl) manager).dropFile(file);
        try {
            file.move(this, target);
        } catch (IOException e) {
            throw new IncorrectOperationException("cannot move " + oldPath + ": " + e.getMessage(), e);
        }
        out("  moved: " + oldPath + " -> " + relative(file));
    }

    private static MoveFileHandler handlerFor(PsiFile file) {
        if (!(ApplicationManager.getApplication() instanceof ApplicationImpl)) return null;
        for (Object o : ((ApplicationImpl) ApplicationManager.getApplication()).getExtensions(MoveFileHandler.EP_NAME)) {
            if (o instanceof MoveFileHandler && ((MoveFileHandler) o).canProcessElement(file)) return (MoveFileHandler) o;
        }
        return null;
    }

    private String relative(VirtualFile file) {
        if (file == null) return "(none)";
        String base = project == null ? null : project.getBasePath();
        String path = file.getPath();
        if (base != null && path.equals(base)) return ".";
        if (base != null && path.startsWith(base + "/")) return path.substring(base.length() + 1);
        return path;
    }

    private static void out(String s) {
        synchronized (System.out) {
            System.out.println(s);
            System.out.flush();
        }
    }
}
