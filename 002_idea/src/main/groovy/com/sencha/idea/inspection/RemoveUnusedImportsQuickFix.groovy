/*
 * Removes every unused import in a file in one step by running doRemoveImport on each collected
 * single-entry fix, in list order.
 */
package com.sencha.idea.inspection

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class RemoveUnusedImportsQuickFix extends SenchaQuickFix implements UndoTransparentQuickFix {
    private List<RemoveImportQuickFix> fixes

    RemoveUnusedImportsQuickFix(PsiFile file, List<RemoveImportQuickFix> fixes) {
        super(file)
        this.fixes = fixes
    }

    String getFamilyName() {
        return text
    }

    String getText() {
        return "Remove all unused classes"
    }

    @Override
    void applyFixUndoTransparent() {
        // The undo-transparent path wraps the batch in a write action, because changing the PSI
        // needs write access.
        ApplicationManager.application.runWriteAction {
            fixes*.doRemoveImport()
        }
    }

    @Override
    protected void invokeInternal(Project project, PsiFile psiFile, PsiElement startEl, PsiElement endEl) {
        // The normal path calls the same removals directly.
        fixes*.doRemoveImport()
    }
}
