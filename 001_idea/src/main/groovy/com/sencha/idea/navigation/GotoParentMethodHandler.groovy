/*
 * Resolves go-to-declaration on a `callParent` reference in JavaScript to the same-named method
 * further up the enclosing Ext JS class's inheritance chain. It runs three checks in turn: the
 * element is JavaScript and sits inside a reference expression, that reference is named
 * `callParent`, and the enclosing class parses. If any check fails, the result is an empty array.
 */
package com.sencha.idea.navigation

import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil
import org.jetbrains.annotations.Nullable

class GotoParentMethodHandler implements GotoDeclarationHandler {

    @Nullable
    @Override
    PsiElement[] getGotoDeclarationTargets(PsiElement psiElement, int offset, Editor editor) {
        // The element passed in is the leaf token, so the name to test lives on its parent
        // reference expression.
        if (!(DialectDetector.isJavaScript(psiElement) && psiElement.parent instanceof JSReferenceExpression)) {
            return [] as PsiElement[]
        }
        JSReferenceExpression reference = psiElement.parent as JSReferenceExpression
        if ("callParent" != reference.referencedName) {
            return [] as PsiElement[]
        }
        // The class lookups run in the scope of the element.
        ScopeUtil.withScope(psiElement) { findParentMethod(psiElement) }
    }

    private static PsiElement[] findParentMethod(PsiElement psiElement) {
        ExtJSClass cls = PsiUtil.parseClass(psiElement)
        if (cls == null) {
            return [] as PsiElement[]
        }
        // The search starts at the parent class name, so the current class's own method is never a
        // candidate; e.g. `callParent` inside `initComponent` looks for `initComponent` from the
        // parent upward.
        PsiElement method = PsiUtil.findMethodInClassTree(psiElement.project, PsiUtil.getEnclosingMethod(psiElement),
                cls.parentClassName)
        return method == null ? [] as PsiElement[] : [method] as PsiElement[]

    }

    @Nullable
    @Override
    String getActionText(DataContext dataContext) {
        // No custom action text is supplied.
        return null
    }
}
