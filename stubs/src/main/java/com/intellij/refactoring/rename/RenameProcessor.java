// Stand-in of the IntelliJ platform type RenameProcessor: only what this plugin uses.
package com.intellij.refactoring.rename;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.util.MoveRenameUsageInfo;
import com.intellij.usageView.UsageInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Renames one element: the usages are the project's references to it (ReferencesSearch), then, in a command and
// write action, the first registered RenamePsiElementProcessor that can process the element (else the default one)
// renames it and its usages. Prints the rename, the usage count and each element the listener hears of.
public class RenameProcessor {
    /**
     * Renames only the given element: the platform also lets the processor add related elements to
     * the rename and checks for name conflicts first, and neither happens here.
     */
    private final Project project;
    private final PsiElement element;
    private final String newName;

    /**
     * Both search flags are dropped, so usages in comments, strings and plain text are never
     * searched, unlike the platform, which honors them.
     */
    public RenameProcessor(Project project, PsiElement element, String newName, boolean isSearchInComments, boolean isSearchTextOccurrences) {
        this.project = project;
        this.element = element;
        this.newName = newName;
    }

    // The `rename PATH [L:C] [NEWNAME]` command: the element at line L, column C of the file (or the file or directory
    // at PATH itself), as the processor substitutes it; without NEWNAME the processor's rename dialog asks for it.
    public static void registerCommands() {
        com.intellij.idea.Main.register("rename", "rename FILE_OR_DIR [L:C] [NEWNAME]  (rename refactoring; no NEWNAME: the rename dialog)", new com.intellij.idea.Main.Command() {
            @Override
            public void run(String args) {
                renameCommand(com.intellij.idea.Main.getProject(), args.trim().split("\\s+"));
            }
        });
    }

    static void renameCommand(Project project, String[] args) {
        if (project == null || args.length == 0 || args[0].isEmpty()) {
            out("usage: rename FILE_OR_DIR [L:C] [NEWNAME]");
            return;
        }
        VirtualFile base = project.getBaseDir();
        VirtualFile file = base == null ? null : base.findFileByRelativePath(args[0]);
        if (file == null) {
            out("no such file: " + args[0]);
            return;
        }
        PsiManager manager = PsiManager.getInstance(project);
        int next = 1;
        PsiElement element;
        if (args.length > 1 && args[1].matches("\\d+:\\d+")) {
            next = 2;
            PsiFile psiFile = manager.findFile(file);
            if (psiFile == null) {
                out("not a source file: " + args[0]);
                return;
            }
            String[] lc = args[1].split(":");
            int offset = offsetOf(psiFile.getText(), Integer.parseInt(lc[0]), Integer.parseInt(lc[1]));
            element = elementToRename(psiFile, offset);
        } else {
            element = file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
        }
        if (element == null) {
            out("nothing to rename at " + String.join(" ", java.util.Arrays.copyOf(args, next)));
            return;
        }
        RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(element);
        PsiElement target = processor.substituteElementToRename(element, null);
        if (target == null) {
            out("cannot rename " + new RenameProcessor(project, element, "", false, false).describe(element));
            return;
        }
        if (args.length > next) {
            new RenameProcessor(project, target, args[next], false, false).run();
        } else {
            RenamePsiElementProcessor.forElement(target).createRenameDialog(project, target, element, null).show();
        }
    }

    // 1-based line and column to an offset in text (clamped to the line's end).
    private static int offsetOf(String text, int line, int column) {
        int offset = 0;
        for (int l = 1; l < line; l++) {
            int nl = text.indexOf('\n', offset);
            if (nl < 0) return text.length();
            offset = nl + 1;
        }
        int end = text.indexOf('\n', offset);
        if (end < 0) end = text.length();
        return Math.min(offset + Math.max(column - 1, 0), end);
    }

    // Innermost first: an element a registered processor takes, or the one its reference resolves to; failing that,
    // the innermost element that has a name of its own (not the file itself).
    private static PsiElement elementToRename(PsiFile file, int offset) {
        PsiElement leaf = file.findElementAt(offset);
        for (PsiElement e = leaf; e != null && e != file; e = e.getParent()) {
            if (RenamePsiElementProcessor.forElement(e) != RenamePsiElementProcessor.DEFAULT) return e;
            PsiReference ref = e.getReference();
            PsiElement resolved = ref == null ? null : ref.resolve();
            if (resolved != null && RenamePsiElementProcessor.forElement(resolved) != RenamePsiElementProcessor.DEFAULT) return resolved;
        }
        for (PsiElement e = leaf; e != null && e != file; e = e.getParent()) {
            PsiReference ref = e.getReference();
            PsiElement resolved = ref == null ? null : ref.resolve();
            if (resolved != null && RenamePsiElementProcessor.DEFAULT.canProcessElement(resolved)) return resolved;
            if (RenamePsiElementProcessor.DEFAULT.canProcessElement(e)) return e;
        }
        return null;
    }

    public void run() {
        final RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(element);
        final UsageInfo[] usages = findUsages();
        out("rename: " + describe(element) + " -> " + newName + " (" + usages.length + (usages.length == 1 ? " usage)" : " usages)"));
        final RefactoringElementListener listener = new RefactoringElementListener() {
            @Override
            public void elementMoved(PsiElement newElement) {
                out("  moved: " + describe(newElement));
            }

            @Override
            public void elementRenamed(PsiElement newElement) {
                out("  renamed: " + describe(newElement));
            }
        };
        final Set<VirtualFile> files = filesOf(element, usages);
        CommandProcessor.getInstance().executeCommand(project, new Runnable() {
            @Override
            public void run() {
                ApplicationManager.getApplication().runWriteAction(new Runnable() {
                    @Override
                    public void run() {
                        processor.renameElement(element, newName, usages, listener);
                    }
                });
            }
        }, "Rename", null);
        for (VirtualFile file : files) out("  changed: " + relative(file));
    }

    // The files of the element and its usages (their paths read after the refactoring give the new names).
    public static Set<VirtualFile> filesOf(PsiElement element, UsageInfo[] usages) {
        Set<VirtualFile> files = new LinkedHashSet<VirtualFile>();
        PsiFile own = element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
        if (own != null && own.getVirtualFile() != null) files.add(own.getVirtualFile());
        for (UsageInfo usage : usages) {
            PsiFile file = usage.getFile();
            if (file != null && file.getVirtualFile() != null) files.add(file.getVirtualFile());
        }
        return files;
    }

    private UsageInfo[] findUsages() {
        List<UsageInfo> result = new ArrayList<UsageInfo>();
        Set<PsiReference> seen = new LinkedHashSet<PsiReference>();
        Project p = project != null ? project : element.getProject();
        GlobalSearchScope scope = p == null ? null : GlobalSearchScope.projectScope(p);
        // References come straight from ReferencesSearch, so a processor's own findReferences
        // override is not consulted as it is in the platform.
        for (PsiReference ref : ReferencesSearch.search(element, scope, false)) {
            if (!seen.add(ref)) continue;
            TextRange range = ref.getRangeInElement();
            result.add(new MoveRenameUsageInfo(ref.getElement(), ref, range.getStartOffset(), range.getEndOffset(), element, false));
        }
        return result.toArray(UsageInfo.EMPTY_ARRAY);
    }

    private String describe(PsiElement e) {
        if (e == null) return "(nothing)";
        if (e instanceof PsiFileSystemItem) {
            VirtualFile file = ((PsiFileSystemItem) e).getVirtualFile();
            return file != null ? relative(file) : ((PsiFileSystemItem) e).getName();
        }
        PsiFile file = e.getContainingFile();
        String text = e.getText();
        return (text == null ? e.toString() : text) + (file != null && file.getVirtualFile() != null ? " in " + relative(file.getVirtualFile()) : "");
    }

    private String relative(VirtualFile file) {
        String base = project == null ? null : project.getBasePath();
        String path = file.getPath();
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
