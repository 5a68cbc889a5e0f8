/*
 * Quick fix that applies a batch of AddImportQuickFix objects, each adding one dependency to the
 * array named by arrayName. Callers fill the fixes list, and applying the fix runs doAddImport on
 * each entry in list order.
 */
package com.sencha.idea.inspection

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class AddImportsQuickFix extends SenchaQuickFix implements UndoTransparentQuickFix {

    String arrayName
    List<AddImportQuickFix> fixes = new LinkedList<>()

    AddImportsQuickFix(PsiFile file, String arrayName) {
        super(file)
        this.arrayName = arrayName
    }

    @Override
    String getFamilyName() {
        getText()
    }

    @Override
    String getText() {
        "Add all dependencies to ${arrayName}"
    }

    @Override
    void applyFixUndoTransparent() {
        // The undo-transparent path wraps the edits in a write action itself, which PSI changes
        // require.
        ApplicationManager.getApplication().runWriteAction {
            fixes?.collect { it?.doAddImport() }
        }
    }

    @Override
    protected void invokeInternal(Project project, PsiFile psiFile, PsiElement startEl, PsiElement endEl) {
        fixes?.collect { it?.doAddImport() }
    }

}
