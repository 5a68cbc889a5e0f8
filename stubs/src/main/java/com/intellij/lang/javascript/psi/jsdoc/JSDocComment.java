// Stand-in of the IntelliJ JavaScript plugin type JSDocComment: only what this plugin uses.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiComment;

public interface JSDocComment extends PsiComment, JSElement {
    JSDocTag[] getTags();
}
