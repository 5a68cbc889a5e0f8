// Stand-in of the IntelliJ platform type TextOccurrencesUtil: only what this plugin uses.
package com.intellij.refactoring.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexImpl;

import java.util.Collection;

// Text occurrences of a name outside code: in string literals and comments of code files, and anywhere in plain-text
// (non-code) files of the project's indexed files. Each is added as a non-code MoveRenameUsageInfo.
public class TextOccurrencesUtil {
    private TextOccurrencesUtil() {
    }

    /**
     * newQName is ignored here, and each hit becomes a MoveRenameUsageInfo with no reference;
     * IntelliJ records it as a NonCodeUsageInfo carrying the new text.
     */
    public static void findNonCodeUsages(PsiElement element, String stringToSearch, boolean searchInStringsAndComments, boolean searchInNonJavaFiles, String newQName, Collection<? super UsageInfo> results) {
        if (element == null || stringToSearch == null || stringToSearch.isEmpty()) return;
        if (!searchInStringsAndComments && !searchInNonJavaFiles) return;
        Project project = element.getProject();
        FileBasedIndex index = FileBasedIndex.getInstance();
        // When the index is not a FileBasedIndexImpl nothing is found, where IntelliJ still
        // searches the project; otherwise the full text of each indexed project file is scanned.
        if (project == null || !(index instanceof FileBasedIndexImpl)) return;
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        PsiManager manager = PsiManager.getInstance(project);
        for (VirtualFile file : ((FileBasedIndexImpl) index).getIndexedFiles(project)) {
            if (!scope.contains(file)) continue;
            PsiFile psiFile = manager.findFile(file);
            if (psiFile == null) continue;
            boolean nonCodeFile = psiFile instanceof PsiPlainTextFileImpl;
            if (nonCodeFile ? !searchInNonJavaFiles : !searchInStringsAndComments) continue;
            String text = psiFile.getText();
            if (text == null) continue;
            for (int at = text.indexOf(stringToSearch); at >= 0; at = text.indexOf(stringToSearch, at + stringToSearch.length())) {
                TextRange occurrence = new TextRange(at, at + stringToSearch.length());
                if (!isWordBoundary(text, occurrence)) continue;
                PsiElement holder = nonCodeFile ? psiFile : stringOrComment(psiFile, occurrence);
                if (holder == null) continue;
                TextRange range = holder.getTextRange();
                int start = range == null ? at : at - range.getStartOffset();
                results.add(new MoveRenameUsageInfo(holder, null, start, start + stringToSearch.length(), element, true));
            }
        }
    }

    // Qualified names match only whole: App.view.Main is not found inside App.view.MainPanel.
    private static boolean isWordBoundary(String text, TextRange range) {
        int before = range.getStartOffset() - 1;
        int after = range.getEndOffset();
        return (before < 0 || !isNamePart(text.charAt(before))) && (after >= text.length() || !isNamePart(text.charAt(after)));
    }

    private static boolean isNamePart(char c) {
        return Character.isJavaIdentifierPart(c) || c == '.';
    }

    // The outermost element that is exactly a string literal or comment holding the occurrence, or null in code.
    private static PsiElement stringOrComment(PsiFile file, TextRange occurrence) {
        for (PsiElement e = file.findElementAt(occurrence.getStartOffset()); e != null && e != file; e = e.getParent()) {
            TextRange range = e.getTextRange();
            if (range == null || !range.contains(occurrence)) continue;
            if (e instanceof PsiComment) return e;
            if (isStringLiteral(e.getText())) {
                while (e.getParent() != null && e.getParent() != file && range.equals(e.getParent().getTextRange())) e = e.getParent();
                return e;
            }
        }
        return null;
    }

    private static boolean isStringLiteral(String text) {
        if (text == null || text.length() < 2) return false;
        char q = text.charAt(0);
        return (q == '\'' || q == '"' || q == '`') && text.charAt(text.length() - 1) == q;
    }
}
