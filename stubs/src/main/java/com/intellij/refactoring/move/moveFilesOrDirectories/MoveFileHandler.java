// Stand-in of the IntelliJ platform type MoveFileHandler: only what this plugin uses.
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.Map;

// Takes part in moving the files it can process (registered under "com.intellij.moveFileHandler"); see
// MoveFilesOrDirectoriesProcessor for the order of the calls.
public abstract class MoveFileHandler {
    public static final String EP_NAME = "com.intellij.moveFileHandler";

    public abstract boolean canProcessElement(PsiFile element);

    public abstract void prepareMovedFile(PsiFile file, PsiDirectory moveDestination, Map<PsiElement, PsiElement> oldToNewMap);

    public abstract List<UsageInfo> findUsages(PsiFile psiFile, PsiDirectory newParent, boolean searchInComments, boolean searchInNonJavaFiles);

    public abstract void retargetUsages(List<UsageInfo> usageInfos, Map<PsiElement, PsiElement> oldToNewMap);

    public abstract void updateMovedFile(PsiFile file) throws IncorrectOperationException;
}
