/*
 * Keeps an ExtJS class's name string in step with the directory its file is moved to. findUsages
 * first collects the places that use the class name literal. prepareMovedFile then renames that
 * literal and records the old-to-new pair in the shared map. retargetUsages reads the map to
 * rewrite each referring string literal.
 */
package com.sencha.idea.refactoring

import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFileHandler
import com.intellij.refactoring.util.MoveRenameUsageInfo
import com.intellij.usageView.UsageInfo
import com.intellij.util.IncorrectOperationException
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.PsiUtil

import org.jetbrains.annotations.Nullable

public class MoveClassFileHandler extends MoveFileHandler {

    @Override
    public boolean canProcessElement(PsiFile psiFile) {
        // Accepts any JavaScript file; files that don't parse as a class are skipped by the null
        // checks in the other methods.
        return psiFile instanceof JSFile
    }

    @Override
    public void prepareMovedFile(PsiFile psiFile, PsiDirectory psiDirectory, Map<PsiElement, PsiElement> oldToNewMap) {
        ExtJSClass cls = PsiUtil.parseClass(psiFile)
        
        if (cls == null) return
        
        // The name comes from the target directory; a null result leaves the class unrenamed and
        // adds no map entry.
        String newName = AppUtil.fullyQualifiedNameFor(psiDirectory, cls)
            
        if (newName == null) return
        
        JSLiteralExpression newClassNameLiteral = PsiUtil.rename(cls, newName)
            
        // Keyed by the old literal because MoveUtil stores it as each usage's referenced element,
        // which is how retargetUsages finds the replacement.
        oldToNewMap.put(cls.getClassNameLiteral(), newClassNameLiteral)
    }

    @Nullable
    @Override
    public List<UsageInfo> findUsages(PsiFile psiFile, PsiDirectory psiDirectory, boolean searchInStringsAndComments, boolean searchInNonJavaFiles) {
        ExtJSClass cls = PsiUtil.parseClass(psiFile)
        
        if (cls) {
            String newClassName = AppUtil.fullyQualifiedNameFor(psiDirectory, cls)
            return Arrays.asList(MoveUtil.findUsages(cls.getClassNameLiteral(), searchInStringsAndComments, searchInNonJavaFiles, newClassName))
        }

        // A file that isn't a class yields null rather than an empty list.
        return null
    }

    @Override
    public void retargetUsages(List<UsageInfo> list, Map<PsiElement, PsiElement> oldToNewMap) {
        list.each {MoveRenameUsageInfo info ->
            PsiElement el = info.getElement()
            PsiElement oldClassNameLiteral = info.getReferencedElement()
            PsiElement newClassNameLiteral = oldToNewMap.get(oldClassNameLiteral)
            
            if (el instanceof JSLiteralExpression && newClassNameLiteral) {
                // Only string literals are rewritten; the new literal's text still has its quotes,
                // so 'App.view.Main' becomes App.view.Main before the edit.
                PsiUtil.edit((JSLiteralExpression) el, StringUtil.unquoteString(newClassNameLiteral.getText()))
            }
        }
    }

    @Override
    public void updateMovedFile(PsiFile psiFile) throws IncorrectOperationException {
        
    }
}
