// Stand-in of the IntelliJ platform type ReferencesSearch: only what this plugin uses.
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReferencesSearch {
    private static final List<QueryExecutor<PsiReference, SearchParameters>> EXECUTORS = new CopyOnWriteArrayList<QueryExecutor<PsiReference, SearchParameters>>();

    /**
     * Stub-only registration; the platform takes searchers from the referencesSearch extension
     * point.
     */
    public static void registerExecutor(QueryExecutor<PsiReference, SearchParameters> executor) {
        EXECUTORS.add(executor);
    }

    public static class SearchParameters {
        private final PsiElement elementToSearch;
        private final SearchScope scope;
        private final boolean ignoreAccessScope;
        private final SearchRequestCollector optimizer = new SearchRequestCollector();

        public SearchParameters(PsiElement elementToSearch, SearchScope scope, boolean ignoreAccessScope) {
            this.elementToSearch = elementToSearch;
            this.scope = scope;
            this.ignoreAccessScope = ignoreAccessScope;
        }

        public PsiElement getElementToSearch() {
            return elementToSearch;
        }

        public SearchScope getScopeDeterminedByUser() {
            return scope;
        }

        public SearchScope getEffectiveSearchScope() {
            // Returns the user's scope as given, or every known file when none was given, without
            // intersecting it with the element's use scope as the platform does; ignoreAccessScope
            // has no effect on it.
            return scope != null ? scope : GlobalSearchScope.allScope(elementToSearch.getProject());
        }

        public boolean isIgnoreAccessScope() {
            return ignoreAccessScope;
        }

        public SearchRequestCollector getOptimizer() {
            return optimizer;
        }

        public Project getProject() {
            return elementToSearch.getProject();
        }
    }

    public static Query<PsiReference> search(PsiElement element) {
        return search(element, null, false);
    }

    public static Query<PsiReference> search(PsiElement element, SearchScope searchScope) {
        return search(element, searchScope, false);
    }

    public static Query<PsiReference> search(PsiElement element, SearchScope searchScope, boolean ignoreAccessScope) {
        return search(new SearchParameters(element, searchScope, ignoreAccessScope));
    }

    public static Query<PsiReference> search(final SearchParameters parameters) {
        return new Query<PsiReference>() {
            @Override
            public boolean forEach(Processor<? super PsiReference> consumer) {
                final Set<PsiReference> seen = new LinkedHashSet<PsiReference>();
                Processor<PsiReference> unique = new Processor<PsiReference>() {
                    @Override
                    public boolean process(PsiReference ref) {
                        return !seen.add(ref) || consumer.process(ref);
                    }
                };
                // Each indexed file in scope is walked and every reference tested with
                // isReferenceTo, rather than first narrowing candidate files through the word
                // index by the element's name.
                for (PsiFile file : filesIn(parameters.getProject(), parameters.getEffectiveSearchScope())) {
                    if (!walk(file, parameters.getElementToSearch(), unique)) return false;
                }
                for (QueryExecutor<PsiReference, SearchParameters> executor : EXECUTORS) {
                    if (!executor.execute(parameters, unique)) return false;
                }
                for (SearchRequestCollector.WordRequest request : parameters.getOptimizer().takeWordRequests()) {
                    for (PsiFile file : filesIn(parameters.getProject(), request.scope)) {
                        if (!searchWord(file, request, unique)) return false;
                    }
                }
                return true;
            }
        };
    }

    private static List<PsiFile> filesIn(Project project, SearchScope scope) {
        List<PsiFile> result = new ArrayList<PsiFile>();
        if (project == null) return result;
        FileBasedIndex index = FileBasedIndex.getInstance();
        if (!(index instanceof FileBasedIndexImpl)) return result;
        PsiManager manager = PsiManager.getInstance(project);
        for (VirtualFile file : ((FileBasedIndexImpl) index).getIndexedFiles(project)) {
            if (scope != null && !scope.contains(file)) continue;
            PsiFile psiFile = manager.findFile(file);
            if (psiFile != null) result.add(psiFile);
        }
        return result;
    }

    private static boolean walk(PsiElement element, PsiElement target, Processor<PsiReference> consumer) {
        for (PsiReference ref : element.getReferences()) {
            if (ref.isReferenceTo(target) && !consumer.process(ref)) return false;
        }
        for (PsiElement child : element.getChildren()) {
            if (!walk(child, target, consumer)) return false;
        }
        return true;
    }

    private static boolean searchWord(PsiFile file, SearchRequestCollector.WordRequest request, Processor<PsiReference> consumer) {
        String text = file.getText();
        String word = request.word;
        if (text == null || word == null || word.isEmpty()) return true;
        String haystack = request.caseSensitive ? text : text.toLowerCase();
        String needle = request.caseSensitive ? word : word.toLowerCase();
        // Matches any substring occurrence, even inside a longer identifier, where the platform
        // only takes whole-word occurrences.
        for (int at = haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + 1)) {
            for (PsiElement e = file.findElementAt(at); e != null && e != file; e = e.getParent()) {
                TextRange range = e.getTextRange();
                for (PsiReference ref : e.getReferences()) {
                    TextRange refRange = range == null ? null : ref.getRangeInElement().shiftRight(range.getStartOffset());
                    if (refRange != null && refRange.containsOffset(at) && ref.isReferenceTo(request.target) && !consumer.process(ref)) return false;
                }
            }
        }
        return true;
    }
}
