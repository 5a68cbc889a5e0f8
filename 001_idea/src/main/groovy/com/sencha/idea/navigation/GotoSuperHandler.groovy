/*
 * Implements the "go to super" action for JavaScript files. It takes the element at the caret,
 * finds its enclosing method name and Ext JS class, then navigates to the first method of that
 * name found from the parent class upward. The lookup is the same one `GotoParentMethodHandler`
 * uses, but it is driven by the caret position rather than by a `callParent` reference. When there
 * is no enclosing method or class, it returns without doing anything.
 */
package com.sencha.idea.navigation

import com.intellij.lang.LanguageCodeInsightActionHandler
import com.intellij.lang.javascript.DialectDetector
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil
import org.jetbrains.annotations.NotNull

class GotoSuperHandler implements LanguageCodeInsightActionHandler {

    @Override
    void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        PsiElement psiElement = file.findElementAt(editor.caretModel.offset)
        String methodName = PsiUtil.getEnclosingMethod(psiElement)
        // A caret outside any method has no name to look up, so nothing happens.
        if (methodName == null) {
            return
        }
        // The class lookups run in the scope of the element.
        ScopeUtil.withScope(psiElement) { navigateToSuperMethod(psiElement, methodName) }
    }

    private static void navigateToSuperMethod(PsiElement psiElement, String methodName) {
        ExtJSClass cls = PsiUtil.parseClass(psiElement)
        if (cls == null) {
            return // is this ever possible?
        }

        // navigate to the first method found in the tree
        // maybe we should do something different here to get the exact parent
        // given multiple inheritance it might be difficult to get exactly what is meant by "parent"
        PsiElement superMethod = PsiUtil.findMethodInClassTree(psiElement.project, methodName, cls.parentClassName)
        // Groovy's instanceof is false for null, so a failed lookup also ends here without
        // navigating; `navigate(true)` asks the editor to take focus.
        if (superMethod instanceof NavigatablePsiElement) {
            (superMethod as NavigatablePsiElement).navigate(true)
        }
    }

    @Override
    boolean startInWriteAction() {
        // The action only reads PSI and moves the caret, so it needs no write action.
        return false
    }

    @Override
    boolean isValidFor(Editor editor, PsiFile psiFile) {
        // Only the file's dialect is checked here; whether the caret is inside a method is decided
        // later in invoke.
        return DialectDetector.isJavaScript(psiFile)
    }
}
