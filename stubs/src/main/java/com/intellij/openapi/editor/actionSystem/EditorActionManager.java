// Stand-in of the IntelliJ platform type EditorActionManager: only what this plugin uses.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.codeInsight.completion.CodeCompletionHandlerBase;
import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.codeInsight.navigation.actions.GotoSuperAction;
import com.intellij.find.findUsages.FindUsagesManager;
import com.intellij.idea.Main;
import com.intellij.lang.Language;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The editor gestures of the user as commands (complete, goto, doc, super, usages), each at FILE L:C, and
// what they share: the place in an editor, the extensions for a language, references and locations.
public class EditorActionManager {
    // A file open in an editor with the caret at offset.
    public static class Place {
        public final Project project;
        public final VirtualFile file;
        public final PsiFile psiFile;
        public final Document document;
        public final Editor editor;
        public final int offset;

        Place(Project project, VirtualFile file, PsiFile psiFile, Document document, Editor editor, int offset) {
            this.project = project;
            this.file = file;
            this.psiFile = psiFile;
            this.document = document;
            this.editor = editor;
            this.offset = offset;
        }
    }

    public interface Gesture {
        void run(Place place, String rest) throws Exception;
    }

    /**
     * The platform EditorActionManager hands out editor action handlers; this stub has none of
     * them and instead registers command-line gestures.
     */
    public static void registerCommands() {
        register("complete", "complete FILE L:C [ITEM]  (code completion there: the lookup strings [type text]; ITEM: choose it and print the changed line)", new Gesture() {
            @Override
            public void run(Place place, String rest) throws Exception {
                CodeCompletionHandlerBase.complete(place, rest.isEmpty() ? null : rest);
            }
        });
        register("goto", "goto FILE L:C  (go to declaration: the targets as PATH L:C TEXT)", new Gesture() {
            @Override
            public void run(Place place, String rest) {
                GotoDeclarationAction.gotoDeclaration(place);
            }
        });
        register("doc", "doc FILE L:C  (quick documentation of the element there)", new Gesture() {
            @Override
            public void run(Place place, String rest) {
                DocumentationManager.showDoc(place);
            }
        });
        register("super", "super FILE L:C  (go to super method: where the navigation lands)", new Gesture() {
            @Override
            public void run(Place place, String rest) {
                GotoSuperAction.gotoSuper(place);
            }
        });
        register("usages", "usages FILE L:C  (find usages of the element there: PATH L:C LINE)", new Gesture() {
            @Override
            public void run(Place place, String rest) {
                FindUsagesManager.findUsages(place);
            }
        });
    }

    private static void register(final String name, final String usage, final Gesture gesture) {
        Main.register(name, usage, new Main.Command() {
            @Override
            public void run(String args) throws Exception {
                String[] parts = args.trim().split("\\s+", 3);
                if (parts.length < 2) {
                    System.out.println("usage: " + usage);
                    return;
                }
                Place place = place(Main.getProject(), parts[0], parts[1]);
                if (place != null) gesture.run(place, parts.length > 2 ? parts[2].trim() : "");
            }
        });
    }

    // FILE (project-relative or absolute) at "L:C" (1-based) open in an editor with the caret there; prints why not.
    public static Place place(Project project, String path, String lineColumn) {
        if (project == null) {
            System.out.println("no project");
            return null;
        }
        VirtualFile vf = project.getBaseDir().findFileByRelativePath(path);
        if (vf == null && new File(path).isAbsolute()) vf = LocalFileSystem.getInstance().findFileByPath(path);
        PsiFile psiFile = vf == null || vf.isDirectory() ? null : PsiManager.getInstance(project).findFile(vf);
        if (psiFile == null) {
            System.out.println("file not found: " + path);
            return null;
        }
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        PsiDocumentManager.getInstance(project).commitDocument(document);
        psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
        int offset = offsetOf(document, lineColumn);
        if (offset < 0) {
            System.out.println("bad position: " + lineColumn);
            return null;
        }
        Editor editor = FileEditorManager.getInstance(project).editorFor(vf, true);
        editor.getCaretModel().moveToOffset(offset);
        return new Place(project, vf, psiFile, document, editor, offset);
    }

    private static int offsetOf(Document document, String lineColumn) {
        String[] lc = lineColumn.split(":");
        try {
            int line = Integer.parseInt(lc[0].trim()) - 1, column = Integer.parseInt(lc[1].trim()) - 1;
            if (lc.length != 2 || line < 0 || column < 0 || line >= document.getLineCount()) return -1;
            int offset = document.getLineStartOffset(line) + column;
            return offset > document.getLineEndOffset(line) ? -1 : offset;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // The extensions of a point that apply to a language: those without a language attribute and those
    // whose language is the language or one it derives from; order="first" ones first.
    public static List<Object> extensions(String epName, Language language) {
        List<Object> result = new ArrayList<Object>();
        ApplicationImpl app = Main.getApplication();
        if (app == null) return result;
        int first = 0;
        for (ApplicationImpl.Extension e : app.getExtensionInfos(epName)) {
            if (e.instance == null) continue;
            String id = e.attributes.get("language");
            if (id != null && !id.isEmpty() && !isKindOf(language, id)) continue;
            String order = e.attributes.get("order");
            if (order != null && order.contains("first")) result.add(first++, e.instance);
            else result.add(e.instance);
        }
        return result;
    }

    private static boolean isKindOf(Language language, String id) {
        for (Language l = language; l != null; l = l.getBaseLanguage()) if (id.equals(l.getID())) return true;
        return false;
    }

    // The references over an offset (end included), of the innermost element having some, from the element
    // itself and from the registered reference providers; at the end of a word, those just before it too.
    public static List<PsiReference> referencesAt(PsiFile file, int offset) {
        List<PsiReference> refs = referencesAt(file, offset, offset);
        if (refs.isEmpty() && offset > 0) refs = referencesAt(file, offset - 1, offset);
        return refs;
    }

    private static List<PsiReference> referencesAt(PsiFile file, int at, int offset) {
        List<PsiReference> found = new ArrayList<PsiReference>();
        List<String> keys = new ArrayList<String>();
        for (PsiElement e = file.findElementAt(at); e != null && !(e instanceof PsiFile); e = e.getParent()) {
            TextRange range = e.getTextRange();
            if (range == null) continue;
            List<PsiReference> all = new ArrayList<PsiReference>(Arrays.asList(e.getReferences()));
            all.addAll(Arrays.asList(ReferenceProvidersRegistry.getReferencesFromProviders(e)));
            for (PsiReference ref : all) {
                TextRange r = ref.getRangeInElement().shiftRight(range.getStartOffset());
                String key = ref.getClass().getName() + r;
                if (r.getStartOffset() <= offset && offset <= r.getEndOffset() && !keys.contains(key)) {
                    keys.add(key);
                    found.add(ref);
                }
            }
            if (!found.isEmpty()) break;
        }
        return found;
    }

    // The targets of a reference; a failing resolve is reported (as the IDE logs it) and gives none.
    public static List<PsiElement> resolve(PsiReference ref) {
        List<PsiElement> targets = new ArrayList<PsiElement>();
        try {
            if (ref instanceof PsiPolyVariantReference) {
                for (ResolveResult result : ((PsiPolyVariantReference) ref).multiResolve(false)) {
                    if (result.getElement() != null && !targets.contains(result.getElement())) targets.add(result.getElement());
                }
            } else {
                PsiElement target = ref.resolve();
                if (target != null) targets.add(target);
            }
        } catch (RuntimeException e) {
            System.out.println("error: resolving " + ref.getClass().getName() + " \"" + ref.getCanonicalText() + "\": " + e);
            e.printStackTrace();
        }
        return targets;
    }

    // PATH L:C of an element's navigation element (PATH project-relative when inside the project).
    public static String location(Project project, PsiElement element) {
        PsiElement nav = element.getNavigationElement() != null ? element.getNavigationElement() : element;
        PsiFile file = nav.getContainingFile();
        VirtualFile vf = file == null ? null : file.getVirtualFile() != null ? file.getVirtualFile() : file.getOriginalFile().getVirtualFile();
        if (file == null && nav instanceof PsiFileSystemItem) vf = ((PsiFileSystemItem) nav).getVirtualFile();
        String path = vf != null ? FileEditorManager.getInstance(project).displayPath(vf) : file != null ? file.getName() : String.valueOf(nav);
        if (file == null) return path;
        return path + " " + position(file.getText(), nav instanceof PsiFile ? 0 : anchorOffset(nav));
    }

    // PATH L:C and the first line of the element's text from there (a file: its name).
    public static String describe(Project project, PsiElement element) {
        PsiElement nav = element.getNavigationElement() != null ? element.getNavigationElement() : element;
        String text;
        if (nav instanceof PsiFileSystemItem) text = ((PsiFileSystemItem) nav).getName();
        else {
            text = nav.getText();
            TextRange range = nav.getTextRange();
            int from = range == null ? 0 : anchorOffset(nav) - range.getStartOffset();
            if (from > 0 && from <= text.length()) text = text.substring(from);
        }
        return location(project, element) + " " + snippet(text);
    }

    // The element's text offset; when that is its start, past its leading comments and white space.
    public static int anchorOffset(PsiElement element) {
        int offset = element.getTextOffset();
        TextRange range = element.getTextRange();
        if (range == null || offset != range.getStartOffset()) return offset;
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof PsiComment || child instanceof PsiWhiteSpace) continue;
            TextRange r = child.getTextRange();
            return r == null ? offset : r.getStartOffset();
        }
        return offset;
    }

    public static String snippet(String text) {
        if (text == null) return "";
        String line = text.trim();
        int nl = line.indexOf('\n');
        if (nl >= 0) line = line.substring(0, nl).trim();
        return line.length() > 100 ? line.substring(0, 100) + "..." : line;
    }

    // "L:C" (1-based) of an offset in a text.
    public static String position(String text, int offset) {
        offset = Math.max(0, Math.min(offset, text.length()));
        int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
        int line = 1;
        for (int i = 0; i < lineStart; i++) if (text.charAt(i) == '\n') line++;
        return line + ":" + (offset - lineStart + 1);
    }

    // The whole line of text around an offset.
    public static String lineAt(String text, int offset) {
        offset = Math.max(0, Math.min(offset, text.length()));
        int start = text.lastIndexOf('\n', offset - 1) + 1;
        int end = text.indexOf('\n', offset);
        return text.substring(start, end < 0 ? text.length() : end);
    }
}
