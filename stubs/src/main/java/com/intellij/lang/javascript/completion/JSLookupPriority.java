// Stand-in of the IntelliJ platform type JSLookupPriority: only what this plugin uses.
package com.intellij.lang.javascript.completion;

public enum JSLookupPriority {
    LOCAL_SCOPE_MAX_PRIORITY(14);

    private final int priorityValue;

    JSLookupPriority(int priorityValue) {
        this.priorityValue = priorityValue;
    }

    public int getPriorityValue() {
        return priorityValue;
    }
}
