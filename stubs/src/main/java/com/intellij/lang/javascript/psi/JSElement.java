// Stand-in of the IntelliJ JavaScript plugin type JSElement: only what this plugin uses.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.NavigatablePsiElement;

public interface JSElement extends NavigatablePsiElement {
}
