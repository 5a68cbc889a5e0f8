/*
 * Quick fix that inserts the statement this.callParent(); into one function expression by passing
 * that text and the stored function to the inherited add helper. Its family name reuses the
 * display text, so both read the same.
 */
package com.sencha.idea.inspection

import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

import org.jetbrains.annotations.NotNull

class AddCallParentQuickFix extends SenchaQuickFix {

    private JSFunctionExpression function

    AddCallParentQuickFix(JSFunctionExpression function) {
        super(function)
        this.function = function
    }

    @Override
    protected void invokeInternal(Project project, PsiFile psiFile, PsiElement startEl, PsiElement endEl) {
        add(function, "this.callParent();")
    }

    @Override
    String getFamilyName() {
        text
    }

    @NotNull
    @Override
    String getText() {
        "add this.callParent()"
    }
}
