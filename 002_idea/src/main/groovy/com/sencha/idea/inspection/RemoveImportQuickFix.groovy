/*
 * Quick fix that removes one entry from a class's array of imported class names, found from the
 * element the inspection flagged. When that entry is the only one left, the whole enclosing
 * property goes too. Afterwards the class's config cache is cleared. RemoveUnusedImportsQuickFix
 * calls doRemoveImport directly to remove many entries in one batch.
 */
package com.sencha.idea.inspection

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil

import org.jetbrains.annotations.NotNull

class RemoveImportQuickFix extends SenchaQuickFix {
    PsiElement element
    ExtJSClass cls

    RemoveImportQuickFix(PsiElement element, ExtJSClass cls) {
        super(element)
        this.element = element
        this.cls = cls
    }

    @NotNull
    String getText() {
        // The label shows the entry's own source text, quotes included if it is a string literal.
        return "Remove ${element.text}"
    }

    String getFamilyName() {
        return "Remove unused import"
    }

    @Override
    protected void invokeInternal(Project project, PsiFile psiFile, PsiElement startEl, PsiElement endEl) {
        doRemoveImport()
    }

    void doRemoveImport() {
        // Finds the nearest enclosing array literal, which is the list that holds the entry.
        JSArrayLiteralExpression array = PsiTreeUtil.getParentOfType(element, JSArrayLiteralExpression.class)
        // last item left: drop the whole property
        if (array.children.length == 1) {
            PsiUtil.removeProperty(PsiTreeUtil.getParentOfType(array, JSProperty.class))
        }
        PsiUtil.removeArrayItem(element)

        // Clears the cache after the edit so that later reads of the class's config see the
        // changed source.
        cls.clearConfigCache()
    }

}
