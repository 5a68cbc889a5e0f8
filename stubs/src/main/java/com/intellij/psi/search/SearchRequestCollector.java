// Stand-in of the IntelliJ platform type SearchRequestCollector: only what this plugin uses.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestCollector {
    public static final class WordRequest {
        public final String word;
        public final SearchScope scope;
        public final boolean caseSensitive;
        public final PsiElement target;

        WordRequest(String word, SearchScope scope, boolean caseSensitive, PsiElement target) {
            this.word = word;
            this.scope = scope;
            this.caseSensitive = caseSensitive;
            this.target = target;
        }
    }

    private final List<WordRequest> wordRequests = new ArrayList<WordRequest>();

    public synchronized void searchWord(String word, SearchScope searchScope, boolean caseSensitive, PsiElement searchTarget) {
        wordRequests.add(new WordRequest(word, searchScope, caseSensitive, searchTarget));
    }

    public synchronized List<WordRequest> takeWordRequests() {
        List<WordRequest> result = new ArrayList<WordRequest>(wordRequests);
        wordRequests.clear();
        return result;
    }
}
