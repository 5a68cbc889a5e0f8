// Stand-in of the IntelliJ platform type PsiComment: only what this plugin uses.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface PsiComment extends PsiElement {
    default IElementType getTokenType() {
        return null;
    }

    @Override
    default void accept(PsiElementVisitor visitor) {
        visitor.visitComment(this);
    }
}
