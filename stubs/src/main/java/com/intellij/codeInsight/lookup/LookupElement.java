// Stand-in of the IntelliJ platform type LookupElement: only what this plugin uses.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

import java.util.Collections;
import java.util.Set;

public abstract class LookupElement {
    public abstract String getLookupString();

    public Set<String> getAllLookupStrings() {
        return Collections.singleton(getLookupString());
    }

    public Object getObject() {
        return this;
    }

    public boolean isCaseSensitive() {
        return true;
    }

    public void handleInsert(InsertionContext context) {
    }

    public AutoCompletionPolicy getAutoCompletionPolicy() {
        return AutoCompletionPolicy.SETTINGS_DEPENDENT;
    }

    @Override
    public String toString() {
        return getLookupString();
    }
}
