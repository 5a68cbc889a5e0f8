// Stand-in of the IntelliJ platform type RenameUtil: only what this plugin uses.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

public class RenameUtil {
    private RenameUtil() {
    }

    // Rewrites one code usage through its reference; a usage without a reference (a text occurrence) is left as it is.
    public static void rename(UsageInfo info, String newName) throws IncorrectOperationException {
        if (info == null || info.getElement() == null) return;
        PsiReference reference = info.getReference();
        if (reference != null) reference.handleElementRename(newName);
    }
}
