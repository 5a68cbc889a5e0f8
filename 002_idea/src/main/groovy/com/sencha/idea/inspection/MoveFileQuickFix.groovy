/*
 * Fixes a file whose place does not match the ExtJS class it defines: it works out the folder from
 * the class's dotted name, creates any missing folders below the namespace root, renames the file
 * to the class's short name if needed and then moves it there. The target folder is built before
 * any rename or move, and the rename runs before the move, so the file arrives under its final
 * name.
 */
package com.sencha.idea.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesProcessor
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.AppUtil
import groovy.transform.CompileStatic

import org.jetbrains.annotations.NotNull

@CompileStatic
class MoveFileQuickFix implements LocalQuickFix {
    ExtJSClass cls
    PsiFile file

    MoveFileQuickFix(PsiFile file, ExtJSClass cls) {
        this.file = file
        this.cls = cls
    }

    @NotNull
    String getName() {
        "Move class to " + cls.name.replace('.', '/') + ".js"
    }

    String getFamilyName() {
        "Move file to match class namespace"
    }

    @Override
    void applyFix(@NotNull Project project, @NotNull ProblemDescriptor problemDescriptor) {
        // package path without the leading app namespace segment
        String dir = StringUtil.getPackageName(cls.name).replace('.', '/').replaceAll('^[^/]+(/|$)', '')
        PsiDirectory target = ensureDirExists(dir)
        GString newFileName = "${StringUtil.getShortName(cls.name)}.js"

        // For the same class the expected name is "List.js", so a file called "UserList.js" is
        // renamed first through RenameFileQuickFix.
        if (newFileName != file.name) {
            new RenameFileQuickFix(file, newFileName).applyFix(project, problemDescriptor)
        }
        // Moves the file with the platform's move processor; the two false flags leave comments
        // and non-code files out of the reference search, and no callbacks are passed.
        new MoveFilesOrDirectoriesProcessor(project, [file] as PsiElement[], target, false, false, null, null).run()
    }

    // walks the path below the namespace root, creating missing subdirectories
    private PsiDirectory ensureDirExists(String pathInApp) {
        // The root comes from the namespace of the folder the file is in now, so the new path is
        // built inside the same app.
        PsiDirectory root = AppUtil.namespaceFor(file.containingDirectory).root
        PsiDirectory dir = root
        // Each segment reuses an existing subfolder or creates one, so running the fix twice makes
        // no duplicate folders.
        for (String dirName : pathInApp.tokenize('/')) {
            PsiDirectory child = dir.findSubdirectory(dirName)
            if (child == null) {
                dir = dir.createSubdirectory(dirName)
            }
            else {
                dir = child
            }
        }
        return dir
    }
}
