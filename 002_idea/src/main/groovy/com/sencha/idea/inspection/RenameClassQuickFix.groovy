/*
 * Quick fix that renames an ExtJS class to a suggested name that matches its file name and
 * location, doing the rename through PsiUtil.rename.
 */
package com.sencha.idea.inspection

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil

import org.jetbrains.annotations.NotNull

class RenameClassQuickFix extends SenchaQuickFix {
    private ExtJSClass cls
    private String suggestedName

    RenameClassQuickFix(ExtJSClass cls, String suggestedName) {
        // Anchors the fix on the class-name literal, the element that the rename changes.
        super(cls.classNameLiteral)
        this.cls = cls
        this.suggestedName = suggestedName
    }

    String getFamilyName() {
        return "Rename class to match file name and location"
    }

    @NotNull
    String getText() {
        return "Rename class ${suggestedName}"
    }

    @Override
    protected void invokeInternal(Project project, PsiFile psiFile, PsiElement startEl, PsiElement endEl) {
        // The file and the start and end elements are not used; only the stored class and
        // suggested name matter.
        PsiUtil.rename(cls, suggestedName)
    }
}
