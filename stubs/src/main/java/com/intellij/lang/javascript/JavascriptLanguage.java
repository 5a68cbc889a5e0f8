// Stand-in of the IntelliJ JavaScript plugin type JavascriptLanguage: only what this plugin uses.
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

public class JavascriptLanguage extends Language {
    public static final JavascriptLanguage INSTANCE = new JavascriptLanguage();

    private JavascriptLanguage() {
        super("JavaScript");
    }
}
