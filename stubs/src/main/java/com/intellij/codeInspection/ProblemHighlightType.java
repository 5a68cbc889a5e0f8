// Stand-in of the IntelliJ platform type ProblemHighlightType: only what this plugin uses.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
    WEAK_WARNING,
    LIKE_UNUSED_SYMBOL
}
