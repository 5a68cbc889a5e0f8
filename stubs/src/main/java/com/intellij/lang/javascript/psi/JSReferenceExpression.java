// Stand-in of the IntelliJ JavaScript plugin type JSReferenceExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSReferenceExpression extends JSExpression {
    PsiElement getReferenceNameElement();

    default String getReferenceName() {
        PsiElement name = getReferenceNameElement();
        return name == null ? null : name.getText();
    }

    default String getReferencedName() {
        return getReferenceName();
    }

    JSExpression getQualifier();

    PsiElement resolve();
}
