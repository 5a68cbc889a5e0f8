// Stand-in of the IntelliJ JavaScript plugin type JSFile: only what this plugin uses.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiFile;

public interface JSFile extends PsiFile, JSElement {
}
