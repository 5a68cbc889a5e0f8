// Stand-in of the IntelliJ platform type ElementDescriptionProvider: only what this plugin uses.
package com.intellij.psi;

public interface ElementDescriptionProvider {
    String getElementDescription(PsiElement element, ElementDescriptionLocation location);
}
