// Stand-in of the IntelliJ platform type LeafPsiElement: only what this plugin uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class LeafPsiElement implements PsiElement, ASTNode {
    private final IElementType type;
    private final String text;
    private PsiElement parent;
    private int startOffset;

    public LeafPsiElement(IElementType type, CharSequence text) {
        this.type = type;
        this.text = text.toString();
    }

    /**
     * Stub-only: parent and offset are stored rather than derived from a tree, so a leaf reports
     * offset 0 and no parent until this is called.
     */
    public void setParent(PsiElement parent, int startOffset) {
        this.parent = parent;
        this.startOffset = startOffset;
    }

    @Override
    public IElementType getElementType() {
        return type;
    }

    @Override
    public PsiElement getPsi() {
        return this;
    }

    @Override
    public ASTNode getNode() {
        return this;
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getTextLength() {
        return text.length();
    }

    @Override
    public TextRange getTextRange() {
        return new TextRange(startOffset, startOffset + text.length());
    }

    @Override
    public int getStartOffset() {
        return startOffset;
    }

    @Override
    public String toString() {
        return "PsiElement(" + type + ")";
    }
}
