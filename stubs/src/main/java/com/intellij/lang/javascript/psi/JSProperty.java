// Stand-in of the IntelliJ JavaScript plugin type JSProperty: only what this plugin uses.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.psi.PsiElement;

public interface JSProperty extends JSNamedElementBase {
    JSExpression getValue();

    PsiElement getNameIdentifier();

    JSDocComment getDocComment();
}
