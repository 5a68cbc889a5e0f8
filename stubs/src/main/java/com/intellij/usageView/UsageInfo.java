// Stand-in of the IntelliJ platform type UsageInfo: only what this plugin uses.
package com.intellij.usageView;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

// One place a refactoring must update: an element, the range in it, and the reference there (none for a text occurrence).
public class UsageInfo {
    public static final UsageInfo[] EMPTY_ARRAY = new UsageInfo[0];

    /**
     * The element is held directly, so getElement still returns it after it becomes invalid;
     * IntelliJ keeps a smart pointer and returns null then.
     */
    private final PsiElement element;
    private final PsiReference reference;
    private final TextRange rangeInElement;
    private final boolean nonCodeUsage;

    public UsageInfo(PsiElement element, PsiReference reference, int startOffset, int endOffset, boolean isNonCodeUsage) {
        this.element = element;
        this.reference = reference;
        this.rangeInElement = startOffset >= 0 && endOffset >= startOffset ? new TextRange(startOffset, endOffset) : null;
        this.nonCodeUsage = isNonCodeUsage;
    }

    public UsageInfo(PsiElement element, int startOffset, int endOffset, boolean isNonCodeUsage) {
        this(element, null, startOffset, endOffset, isNonCodeUsage);
    }

    public UsageInfo(PsiReference reference) {
        this(reference.getElement(), reference, reference.getRangeInElement().getStartOffset(), reference.getRangeInElement().getEndOffset(), false);
    }

    public PsiElement getElement() {
        return element;
    }

    public PsiReference getReference() {
        return reference;
    }

    public TextRange getRangeInElement() {
        return rangeInElement;
    }

    public boolean isNonCodeUsage() {
        return nonCodeUsage;
    }

    public PsiFile getFile() {
        return element == null ? null : element.getContainingFile();
    }

    @Override
    public String toString() {
        PsiFile file = getFile();
        String where = file == null || file.getVirtualFile() == null ? "?" : file.getVirtualFile().getPath();
        TextRange range = element == null ? null : element.getTextRange();
        if (range != null && rangeInElement != null) range = rangeInElement.shiftRight(range.getStartOffset());
        return (nonCodeUsage ? "text occurrence " : "usage ") + where + (range == null ? "" : " " + range.getStartOffset() + "-" + range.getEndOffset());
    }
}
