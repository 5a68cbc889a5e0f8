// Stand-in of the IntelliJ platform type PsiPlainTextFileImpl: only what this plugin uses.
package com.intellij.psi.impl.source;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

public class PsiPlainTextFileImpl extends PsiFileImpl {
    public PsiPlainTextFileImpl(PsiManager manager, String name, CharSequence text, VirtualFile virtualFile) {
        super(manager, name, text, virtualFile);
    }
}
