// Stand-in of the IntelliJ JavaScript plugin type JSUtils: only what this plugin uses.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.psi.PsiFile;

public class JSUtils {
    public static boolean isJavaScriptFile(PsiFile file) {
        return file instanceof JSFile;
    }
}
