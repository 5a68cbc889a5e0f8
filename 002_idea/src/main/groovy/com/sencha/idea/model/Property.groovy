/*
 * A class property that may have several declaring elements, kept in insertion order.
 */
package com.sencha.idea.model

import com.intellij.psi.PsiElement

class Property extends AbstractProperty {
    List<PsiElement> declarations = new LinkedList<>()
}
