// Stand-in of the IntelliJ platform type AutoCompletionPolicy: only what this plugin uses.
package com.intellij.codeInsight.lookup;

public enum AutoCompletionPolicy {
    SETTINGS_DEPENDENT, NEVER_AUTOCOMPLETE, ALWAYS_AUTOCOMPLETE, GIVE_CHANCE_TO_OVERWRITE
}
