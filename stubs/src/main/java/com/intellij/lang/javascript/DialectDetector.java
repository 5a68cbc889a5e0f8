// Stand-in of the IntelliJ JavaScript plugin type DialectDetector: only what this plugin uses.
package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class DialectDetector {
    // Whether the element is in plain JavaScript code (not a dialect such as TypeScript).
    public static boolean isJavaScript(PsiElement element) {
        PsiFile file = element == null ? null : element.getContainingFile();
        Language language = file != null ? file.getLanguage() : element == null ? null : element.getLanguage();
        return language == JavascriptLanguage.INSTANCE;
    }
}
