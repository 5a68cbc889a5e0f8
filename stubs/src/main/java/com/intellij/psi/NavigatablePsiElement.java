// Stand-in of the IntelliJ platform type NavigatablePsiElement: only what this plugin uses.
package com.intellij.psi;

import com.intellij.navigation.NavigationItem;

public interface NavigatablePsiElement extends PsiElement, NavigationItem {
}
