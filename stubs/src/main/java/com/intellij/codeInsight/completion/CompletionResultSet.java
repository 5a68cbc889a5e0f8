// Stand-in of the IntelliJ platform type CompletionResultSet: only what this plugin uses.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects lookup elements whose lookup string matches the prefix. Result sets derived through
 * withPrefixMatcher share the element list and the stopped flag with the set they came from.
 */
public class CompletionResultSet {
    private static final class Shared {
        final List<LookupElement> elements = new ArrayList<LookupElement>();
        boolean stopped;
    }

    private final PrefixMatcher prefixMatcher;
    private final Shared shared;

    public CompletionResultSet(String prefix) {
        this(new PrefixMatcher(prefix));
    }

    public CompletionResultSet(PrefixMatcher matcher) {
        this(matcher, new Shared());
    }

    private CompletionResultSet(PrefixMatcher matcher, Shared shared) {
        this.prefixMatcher = matcher == null ? new PrefixMatcher("") : matcher;
        this.shared = shared;
    }

    public void addElement(LookupElement element) {
        if (element == null) return;
        if (prefixMatcher.prefixMatches(element)) {
            shared.elements.add(element);
        }
    }

    public void addAllElements(Iterable<? extends LookupElement> elements) {
        if (elements == null) return;
        for (LookupElement element : elements) {
            addElement(element);
        }
    }

    public PrefixMatcher getPrefixMatcher() {
        return prefixMatcher;
    }

    public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) {
        return new CompletionResultSet(matcher, shared);
    }

    public CompletionResultSet withPrefixMatcher(String prefix) {
        return withPrefixMatcher(prefixMatcher.cloneWithPrefix(prefix));
    }

    public void stopHere() {
        shared.stopped = true;
    }

    public boolean isStopped() {
        return shared.stopped;
    }

    /** The elements kept so far, in the order they were added; read by the stand-in host. */
    public List<LookupElement> getElements() {
        return Collections.unmodifiableList(shared.elements);
    }
}
