// Stand-in of the IntelliJ platform type ASTNode: only what this plugin uses.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface ASTNode {
    IElementType getElementType();

    PsiElement getPsi();

    default String getText() {
        PsiElement psi = getPsi();
        return psi == null ? "" : psi.getText();
    }

    default TextRange getTextRange() {
        PsiElement psi = getPsi();
        return psi == null ? null : psi.getTextRange();
    }

    /**
     * A node with no PSI reports offset 0, text "" and a null range here, while a platform node
     * always has its own text and a non-null range.
     */
    default int getStartOffset() {
        TextRange range = getTextRange();
        return range == null ? 0 : range.getStartOffset();
    }

    default int getTextLength() {
        return getText().length();
    }

    default ASTNode getTreeParent() {
        PsiElement parent = getPsi() == null ? null : getPsi().getParent();
        return parent == null ? null : parent.getNode();
    }

    default ASTNode getFirstChildNode() {
        PsiElement child = getPsi() == null ? null : getPsi().getFirstChild();
        return child == null ? null : child.getNode();
    }

    default ASTNode getLastChildNode() {
        PsiElement child = getPsi() == null ? null : getPsi().getLastChild();
        return child == null ? null : child.getNode();
    }

    default ASTNode getTreeNext() {
        PsiElement next = getPsi() == null ? null : getPsi().getNextSibling();
        return next == null ? null : next.getNode();
    }

    default ASTNode getTreePrev() {
        PsiElement prev = getPsi() == null ? null : getPsi().getPrevSibling();
        return prev == null ? null : prev.getNode();
    }
}
