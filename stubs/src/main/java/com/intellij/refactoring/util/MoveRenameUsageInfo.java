// Stand-in of the IntelliJ platform type MoveRenameUsageInfo: only what this plugin uses.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

// A usage found for a move or rename, remembering the element it refers to.
public class MoveRenameUsageInfo extends UsageInfo {
    private final PsiElement referencedElement;

    public MoveRenameUsageInfo(PsiElement element, PsiReference reference, int startOffset, int endOffset, PsiElement referencedElement, boolean nonCodeUsage) {
        super(element, reference, startOffset, endOffset, nonCodeUsage);
        this.referencedElement = referencedElement;
    }

    public PsiElement getReferencedElement() {
        return referencedElement;
    }
}
