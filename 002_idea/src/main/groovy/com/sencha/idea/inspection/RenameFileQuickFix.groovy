/*
 * Renames a file to a suggested name by reusing the platform's RenameFileFix, changing only the
 * label the user sees.
 */
package com.sencha.idea.inspection

import com.intellij.codeInsight.daemon.impl.quickfix.RenameFileFix
import com.intellij.psi.PsiFile

import org.jetbrains.annotations.NotNull

class RenameFileQuickFix extends RenameFileFix {
    private PsiFile file
    private String suggestedName

    RenameFileQuickFix(PsiFile file, String suggestedName) {
        // The parent class receives the suggested name and carries out the rename itself.
        super(suggestedName)
        this.file = file
        this.suggestedName = suggestedName
    }

    @Override
    @NotNull
    String getName() {
        return "Rename file ${suggestedName}"
    }

    @Override
    String getText() {
        // The menu text and the name are always the same string.
        return name
    }
}
