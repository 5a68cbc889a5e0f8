// Stand-in of the IntelliJ platform type PrefixMatcher: only what this plugin uses.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

/** Matches names that start with the prefix; case is ignored unless asked for. */
public class PrefixMatcher {
    private final String prefix;

    public PrefixMatcher(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean prefixMatches(String name) {
        return matches(name, false);
    }

    public boolean prefixMatches(LookupElement element) {
        for (String s : element.getAllLookupStrings()) {
            if (matches(s, element.isCaseSensitive())) return true;
        }
        return false;
    }

    private boolean matches(String name, boolean caseSensitive) {
        if (name == null) return false;
        if (caseSensitive) return name.startsWith(prefix);
        return name.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public PrefixMatcher cloneWithPrefix(String prefix) {
        return new PrefixMatcher(prefix);
    }

    @Override
    public String toString() {
        return "PrefixMatcher(" + prefix + ")";
    }
}
