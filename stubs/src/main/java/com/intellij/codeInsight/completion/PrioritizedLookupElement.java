// Stand-in of the IntelliJ platform type PrioritizedLookupElement: only what this plugin uses.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.Set;

/** Wraps a lookup element with a sorting priority; higher priorities sort first. */
public class PrioritizedLookupElement<T extends LookupElement> extends LookupElement {
    private final T delegate;
    private final double priority;

    private PrioritizedLookupElement(T delegate, double priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    public static LookupElement withPriority(LookupElement element, double priority) {
        return new PrioritizedLookupElement<LookupElement>(element, priority);
    }

    public T getDelegate() {
        return delegate;
    }

    public double getPriority() {
        return priority;
    }

    @Override
    public String getLookupString() {
        return delegate.getLookupString();
    }

    @Override
    public Set<String> getAllLookupStrings() {
        return delegate.getAllLookupStrings();
    }

    @Override
    public Object getObject() {
        return delegate.getObject();
    }

    @Override
    public boolean isCaseSensitive() {
        return delegate.isCaseSensitive();
    }

    @Override
    public void handleInsert(InsertionContext context) {
        delegate.handleInsert(context);
    }

    @Override
    public String toString() {
        return delegate + " (priority " + priority + ")";
    }
}
