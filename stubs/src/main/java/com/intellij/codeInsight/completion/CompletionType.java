// Stand-in of the IntelliJ platform type CompletionType: only what this plugin uses.
package com.intellij.codeInsight.completion;

public enum CompletionType {
    BASIC, SMART, CLASS_NAME
}
