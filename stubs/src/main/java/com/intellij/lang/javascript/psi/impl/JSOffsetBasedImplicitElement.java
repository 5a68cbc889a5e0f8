// Stand-in of the IntelliJ JavaScript plugin type JSOffsetBasedImplicitElement: only what this plugin uses.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

// An implicit element read back from an index: it stands at an offset in a file, and resolves to the element there.
public class JSOffsetBasedImplicitElement extends JSImplicitElementImpl {
    private final int offset;
    private final PsiFile file;

    public JSOffsetBasedImplicitElement(Builder builder, int offset, PsiFile file) {
        super(builder);
        this.offset = offset;
        this.file = file;
    }

    // The innermost element of the file at the offset; null once the offset lies outside the file.
    public PsiElement getElementAtOffset() {
        return file == null || offset < 0 || offset >= file.getTextLength() ? null : file.findElementAt(offset);
    }

    @Override
    public PsiFile getContainingFile() {
        return file;
    }

    @Override
    public PsiElement getParent() {
        PsiElement element = getElementAtOffset();
        return element != null ? element : file;
    }

    @Override
    public int getTextOffset() {
        return offset;
    }

    @Override
    public boolean canNavigate() {
        return getElementAtOffset() != null && super.canNavigate();
    }

    @Override
    public boolean isValid() {
        return file != null && file.isValid();
    }

    @Override
    protected List<Object> identity() {
        List<Object> id = new java.util.ArrayList<Object>(super.identity());
        id.add(offset);
        id.add(file);
        return id;
    }
}
