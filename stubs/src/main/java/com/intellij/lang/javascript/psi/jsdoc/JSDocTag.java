// Stand-in of the IntelliJ JavaScript plugin type JSDocTag: only what this plugin uses.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;

public interface JSDocTag extends JSElement {
    String getName();

    PsiElement getValue();

    PsiElement getDocCommentData();
}
