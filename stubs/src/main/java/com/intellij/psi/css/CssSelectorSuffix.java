// Stand-in of the IntelliJ platform type CssSelectorSuffix: only what this plugin uses.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

// A part of a CSS selector; CssIndexUtil hands out the class selectors (`.name`) of the project's style sheets.
public interface CssSelectorSuffix extends PsiElement {
}
