// Stand-in of the IntelliJ platform type CssIndexUtil: only what this plugin uses.
package com.intellij.psi.css.impl.stubs.index;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The class selectors of the project's .css/.scss files. Each file's text is scanned (comments,
// strings and declarations left out) for `.className` in its selectors; the result is kept per file
// until its text changes.
public final class CssIndexUtil {
    private static final Pattern CLASS_SELECTOR = Pattern.compile("\\.(-?[_a-zA-Z\\u00a0-\\uffff][_a-zA-Z0-9\\u00a0-\\uffff-]*)");
    private static final Map<PsiFile, Scan> SCANS = new WeakHashMap<PsiFile, Scan>();

    private CssIndexUtil() {
    }

    // Each class name defined in the scope's style sheets, once.
    public static boolean processAllClassNamesInScope(Project project, GlobalSearchScope scope, Processor<String> processor) {
        Set<String> names = new LinkedHashSet<String>();
        for (PsiFile file : styleSheets(project, scope)) {
            for (Found found : scan(file).found) names.add(found.name);
        }
        for (String name : names) {
            if (!processor.process(name)) return false;
        }
        return true;
    }

    // Every class selector `.name` of the scope's style sheets.
    public static boolean processClasses(String name, Project project, GlobalSearchScope scope, Processor<CssSelectorSuffix> processor) {
        if (name == null || name.isEmpty()) return true;
        for (PsiFile file : styleSheets(project, scope)) {
            for (Found found : scan(file).found) {
                // Each hit is a ClassSelector made here, not a node of the file's parsed tree: its
                // parent is the file itself, whereas a platform selector suffix sits inside its
                // selector.
                if (found.name.equals(name) && !processor.process(new ClassSelector(file, found.range, found.name))) return false;
            }
        }
        return true;
    }

    private static boolean isStyleSheet(VirtualFile file) {
        String ext = file.getExtension();
        return !file.isDirectory() && ext != null && (ext.equalsIgnoreCase("css") || ext.equalsIgnoreCase("scss"));
    }

    // The project's style sheets in the scope: those of the indexed files, or (nothing indexed yet) those
    // found under the project folder, hidden folders left out.
    private static List<PsiFile> styleSheets(Project project, GlobalSearchScope scope) {
        // The platform reads its CSS stub index. This stub picks style sheets by a .css or .scss
        // extension from the indexed files, or walks the project folder (skipping hidden folders)
        // when nothing is indexed.
        List<VirtualFile> files = new ArrayList<VirtualFile>();
        FileBasedIndex index = FileBasedIndex.getInstance();
        List<VirtualFile> indexed = index instanceof FileBasedIndexImpl ? ((FileBasedIndexImpl) index).getIndexedFiles(project) : new ArrayList<VirtualFile>();
        if (!indexed.isEmpty()) {
            for (VirtualFile file : indexed) if (file.isValid() && isStyleSheet(file)) files.add(file);
        } else if (project != null && project.getBaseDir() != null) {
            collect(project.getBaseDir(), files);
        }
        List<PsiFile> result = new ArrayList<PsiFile>();
        PsiManager manager = PsiManager.getInstance(project);
        for (VirtualFile file : files) {
            if (scope != null && !scope.contains(file)) continue;
            PsiFile psiFile = manager.findFile(file);
            if (psiFile != null) result.add(psiFile);
        }
        return result;
    }

    private static void collect(VirtualFile dir, List<VirtualFile> out) {
        VirtualFile[] children = dir.getChildren();
        if (children == null) return;
        for (VirtualFile child : children) {
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) collect(child, out);
            else if (isStyleSheet(child)) out.add(child);
        }
    }

    /**
     * The platform keeps class names in a persistent index. This stub rescans a file whenever its
     * text differs from the text of the cached scan, and the cache holds files only weakly.
     */
    private static Scan scan(PsiFile file) {
        String text = file.getText();
        synchronized (SCANS) {
            Scan scan = SCANS.get(file);
            if (scan != null && scan.text.equals(text)) return scan;
        }
        String name = file.getName();
        Scan scan = new Scan(text, findClassSelectors(text, name != null && name.toLowerCase().endsWith(".scss")));
        synchronized (SCANS) {
            SCANS.put(file, scan);
        }
        return scan;
    }

    // `.name` in the selectors: the text before each `{`, after comments, strings and SCSS interpolations
    // (#{...}) are blanked out and declarations (text ended by `;`) are skipped.
    static List<Found> findClassSelectors(String text, boolean scss) {
        char[] c = text.toCharArray();
        int n = c.length;
        for (int i = 0; i < n; i++) {
            if (c[i] == '/' && i + 1 < n && c[i + 1] == '*') {
                int end = text.indexOf("*/", i + 2);
                end = end < 0 ? n : end + 2;
                blank(c, i, end);
                i = end - 1;
            } else if (scss && c[i] == '/' && i + 1 < n && c[i + 1] == '/' && (i == 0 || c[i - 1] != ':')) {
                // a SCSS line comment (not the // of a URL such as http://)
                int end = text.indexOf('\n', i);
                end = end < 0 ? n : end;
                blank(c, i, end);
                i = end - 1;
            } else if (c[i] == '"' || c[i] == '\'') {
                int j = i + 1;
                while (j < n && c[j] != c[i] && c[j] != '\n') j += c[j] == '\\' ? 2 : 1;
                int end = Math.min(n, j + 1);
                blank(c, i, end);
                i = end - 1;
            } else if (c[i] == '#' && i + 1 < n && c[i + 1] == '{') {
                int depth = 0;
                int j = i + 1;
                for (; j < n; j++) {
                    if (c[j] == '{') depth++;
                    else if (c[j] == '}' && --depth == 0) break;
                }
                int end = Math.min(n, j + 1);
                blank(c, i, end);
                i = end - 1;
            }
        }
        String clean = new String(c);
        List<Found> result = new ArrayList<Found>();
        int segmentStart = 0;
        for (int i = 0; i < n; i++) {
            char ch = c[i];
            if (ch != '{' && ch != '}' && ch != ';') continue;
            if (ch == '{') {
                String segment = clean.substring(segmentStart, i);
                if (!segment.trim().startsWith("@")) {
                    Matcher m = CLASS_SELECTOR.matcher(segment);
                    while (m.find()) {
                        // (a number's decimal point, as in 0.5em, does not match: a name does not start with a digit)
                        result.add(new Found(m.group(1), new TextRange(segmentStart + m.start(), segmentStart + m.end())));
                    }
                }
            }
            segmentStart = i + 1;
        }
        return result;
    }

    private static void blank(char[] c, int from, int to) {
        for (int i = from; i < to; i++) if (c[i] != '\n') c[i] = ' ';
    }

    static final class Found {
        final String name;
        final TextRange range;

        Found(String name, TextRange range) {
            this.name = name;
            this.range = range;
        }
    }

    private static final class Scan {
        final String text;
        final List<Found> found;

        Scan(String text, List<Found> found) {
            this.text = text;
            this.found = found;
        }
    }

    // One class selector `.name` in a style sheet (its range includes the dot).
    private static final class ClassSelector implements CssSelectorSuffix {
        private final PsiFile file;
        private final TextRange range;
        private final String name;

        ClassSelector(PsiFile file, TextRange range, String name) {
            this.file = file;
            this.range = range;
            this.name = name;
        }

        @Override
        public PsiElement getParent() {
            return file;
        }

        @Override
        public PsiFile getContainingFile() {
            return file;
        }

        @Override
        public TextRange getTextRange() {
            return range;
        }

        @Override
        public int getTextOffset() {
            return range.getStartOffset();
        }

        @Override
        public boolean isValid() {
            // This stub counts the element as valid while the file text still holds .name at the
            // stored range. Platform elements instead become invalid when their tree is replaced.
            return file.isValid() && range.getEndOffset() <= file.getTextLength() && range.substring(file.getText()).equals("." + name);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ClassSelector && ((ClassSelector) o).file == file && ((ClassSelector) o).range.equals(range);
        }

        @Override
        public int hashCode() {
            return file.hashCode() * 31 + range.getStartOffset();
        }

        @Override
        public String toString() {
            return "CssSelectorSuffix:." + name;
        }
    }
}
