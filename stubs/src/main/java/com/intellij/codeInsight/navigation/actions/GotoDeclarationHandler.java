// Stand-in of the IntelliJ platform type GotoDeclarationHandler: only what this plugin uses.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public interface GotoDeclarationHandler {
    PsiElement[] getGotoDeclarationTargets(PsiElement sourceElement, int offset, Editor editor);

    default String getActionText(DataContext context) {
        return null;
    }
}
