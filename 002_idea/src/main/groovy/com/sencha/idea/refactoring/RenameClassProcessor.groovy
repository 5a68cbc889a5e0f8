/*
 * Drives the IDE's rename refactoring for Ext JS classes and app directories. A file or literal
 * that names a class is redirected to its class-name literal, while a directory is renamed as it
 * is. Renaming a literal rewrites its usages to the full dotted name and edits the literal. When a
 * short name is given, it also renames the file to match. Renaming a directory first runs a
 * separate rename for every class in it and its subdirectories, swapping the old namespace for the
 * new one, and then renames the directory itself.
 */
package com.sencha.idea.refactoring

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.ElementDescriptionLocation
import com.intellij.psi.ElementDescriptionProvider
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.refactoring.listeners.RefactoringElementListener
import com.intellij.refactoring.rename.RenameDialog
import com.intellij.refactoring.rename.RenamePsiElementProcessor
import com.intellij.refactoring.rename.RenameProcessor
import com.intellij.refactoring.rename.RenameUtil
import com.intellij.usageView.UsageInfo
import com.intellij.util.IncorrectOperationException
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.PsiUtil

import groovy.transform.PackageScope
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

import java.io.IOException

class RenameClassProcessor extends RenamePsiElementProcessor {

    @Override
    boolean canProcessElement(PsiElement psiElement) {
        // Accepts JS files that parse as a class, class-name elements, and directories inside the
        // app.
        return (psiElement instanceof JSFile && PsiUtil.parseClass(psiElement)) || PsiUtil.isClassName(psiElement) || (psiElement instanceof PsiDirectory && AppUtil.isInApp(psiElement as PsiDirectory))
    }

    @Override
    void renameElement(PsiElement element, String newName, UsageInfo[] usages, @Nullable RefactoringElementListener listener) throws IncorrectOperationException {
        PsiDirectory dir = PsiUtil.coerce(element, PsiDirectory)
        if (dir) {
            String oldNamespace = AppUtil.namespaceFor(dir)?.toString()
            // A directory with no namespace is left untouched.
            if (oldNamespace == null) return
            // The last namespace segment is replaced: old namespace "App.view.grid" with newName
            // "list" gives "App.view.list".
            GString newNamespace = "${StringUtil.getPackageName(oldNamespace)}.$newName"
            // Classes are renamed while the directory still has its old name, and only then is the
            // directory itself renamed.
            renameDirectoryFiles(element.project, dir, oldNamespace, newNamespace)
            try {
                dir.virtualFile.rename(this, newName)
            } catch (IOException e) {
                e.printStackTrace()
            }
        } else if (element instanceof JSElement) {
            String newFullName = newName
            // A short name is qualified with the current literal's package: "App.view.Grid"
            // renamed to "List" becomes "App.view.List" in the file List.js. A dotted name is used
            // as it is, and the file keeps its name.
            if (!newName.contains('.')) {
                String packageName = StringUtil.getPackageName(StringUtil.unquoteString(element.text))
                newFullName = "${packageName}.$newName"
                renameFile(element, newName)
            }
            usages.each { UsageInfo usage ->
                RenameUtil.rename(usage, newFullName)
            }
            // The literal is edited only after its usages have been rewritten, and the listener is
            // told last.
            PsiUtil.edit(element, newFullName)
            if (listener != null) listener.elementRenamed(element)
        }
    }

    @PackageScope final void renameDirectoryFiles(Project project, PsiDirectory dir, String oldNamespace, String newNamespace) {
        dir.files.each { psiFile ->
            if (psiFile instanceof JSFile) {
                ExtJSClass extClass = PsiUtil.parseClass(psiFile)
                if (extClass) {
                    JSLiteralExpression classElement = extClass.classNameLiteral
                    // String.replace swaps every occurrence of the namespace, so
                    // "App.view.grid.Panel" becomes "App.view.list.Panel".
                    String newClassName = extClass.name.replace(oldNamespace, newNamespace)
                    // The new name is dotted, so if this processor handles the nested rename,
                    // usages and the literal change but the file name does not.
                    new RenameProcessor(project, classElement, newClassName, false, false).run()
                }
            }
        }
        // Recurses so classes in nested directories also move to the new namespace.
        dir.subdirectories.each { PsiDirectory subDir ->
            renameDirectoryFiles(project, subDir, oldNamespace, newNamespace)
        }
    }

    /**
     * Gives the class's file the short name plus ".js". An I/O failure is printed, and the rest of
     * the rename still goes ahead.
     */
    private void renameFile(PsiElement element, String shortClassName) {
        try {
            element.containingFile.virtualFile.rename(this, "${shortClassName}.js")
        } catch (IOException e) {
            e.printStackTrace()
        }
    }

    @Override
    @Nullable PsiElement substituteElementToRename(PsiElement psiElement, @Nullable Editor editor) {
        // A file stands in for its class-name literal, or yields nothing if it holds no class.
        if (psiElement instanceof JSFile) {
            return PsiUtil.parseClass(psiElement)?.classNameLiteral
        } else if (psiElement instanceof JSLiteralExpression) {
            return PsiUtil.isClassName(psiElement) ? psiElement : null
        } else if (psiElement instanceof PsiDirectory) {
            return psiElement
        }
        return null
    }

    @Override
    RenameDialog createRenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext, Editor editor) {
        return new RenameDialog(project, element, nameSuggestionContext, editor) {
            @Override
            protected String getLabelText() {
                if (psiElement instanceof PsiDirectory) {
                    return "Rename directory ${(psiElement as PsiDirectory).name} and usages to:"
                } else {
                    return "Rename class ${StringUtil.unquoteString(psiElement.text)} and usages to:"
                }
            }

            @Override String[] getSuggestedNames() {
                if (psiElement instanceof PsiDirectory) {
                    return [(psiElement as PsiDirectory).name]
                }
                // Suggests the last segment, e.g. "App.view.Grid" gives "Grid", which takes the
                // short-name path in renameElement.
                return [StringUtil.getShortName(StringUtil.unquoteString(psiElement.text))]
            }
        }
    }

    static class ClassNameElementDescriptor implements ElementDescriptionProvider {

        @Nullable String getElementDescription(@NotNull PsiElement element, @NotNull ElementDescriptionLocation location) {
            // Only quoted literals are described, as "class " plus the unquoted text. Anything
            // else gets null.
            return ((element instanceof JSLiteralExpression && ((JSLiteralExpression) element).isQuotedLiteral()) ? "class ${StringUtil.unquoteString(element.text)}" : null)
        }
    }

}
