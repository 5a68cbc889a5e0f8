// Stand-in of the IntelliJ JavaScript plugin type JSResolveUtil: only what this plugin uses.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

public class JSResolveUtil {
    // The files JavaScript names in the element's file may resolve into.
    public static GlobalSearchScope getResolveScope(PsiElement element) {
        return element.getResolveScope();
    }
}
