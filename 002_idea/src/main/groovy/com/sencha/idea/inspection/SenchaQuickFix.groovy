/*
 * Base for quick fixes: the final invoke runs the subclass's invokeInternal inside
 * ScopeUtil.withScope for the start element, then reports the fix's simple class name to
 * FeatureTracker. Subclasses call add to insert JavaScript text under an element inside a named
 * command and write action.
 */
package com.sencha.idea.inspection

import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.impl.JSChangeUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.util.statistics.FeatureTracker

import org.jetbrains.annotations.NotNull

/**
 * All our QuickFix's should extend this, ensuring that PSI writes are done with the
 * appropriate PSI wrappers
 */
abstract class SenchaQuickFix extends LocalQuickFixOnPsiElement {
    protected SenchaQuickFix(@NotNull final PsiElement element) {
        super(element)
    }

    SenchaQuickFix(final PsiElement startElement, final PsiElement endElement) {
        super(startElement, endElement)
    }

    /**
     * Final, so every subclass fix goes through the scope wrapper and the usage tracking.
     */
    final void invoke(final Project project, final PsiFile psiFile, final PsiElement startEl, final PsiElement endEl) {
        ScopeUtil.withScope(startEl) {
            invokeInternal(project, psiFile, startEl, endEl)
        }

        FeatureTracker.instance.trackFeatureUsage(this.class.simpleName)
    }

    abstract protected void invokeInternal(final Project project, final PsiFile psiFile, final PsiElement startEl, final PsiElement endEl)

    protected void add(final PsiElement element, final String js) {
        // The command is named after the fix, so the edit shows as one named undoable step, and
        // PSI changes need the write action.
        CommandProcessor.getInstance().executeCommand(element.getProject(), {
            ApplicationManager.getApplication().runWriteAction {
                PsiElement target = element
                // Function expressions get the new code inside their body
                if (element instanceof JSFunctionExpression) {
                    // New code is appended after the existing statements of the first body block.
                    target = ((JSFunctionExpression) element).getBody()[0]
                }

                // The text is parsed into a fresh JavaScript tree, and its root is added as the
                // target's last child.
                PsiElement elementsToAdd = JSChangeUtil.createJSTreeFromText(element.getProject(), js).getPsi()
                target.add(elementsToAdd)
            }
        }, getName(), getName())
    }
}
