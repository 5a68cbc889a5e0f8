// Stand-in of the IntelliJ platform type AbstractElementManipulator: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public abstract class AbstractElementManipulator<T extends PsiElement> implements ElementManipulator<T> {
    @Override
    public T handleContentChange(T element, String newContent) throws IncorrectOperationException {
        return handleContentChange(element, getRangeInElement(element), newContent);
    }

    @Override
    public TextRange getRangeInElement(T element) {
        return new TextRange(0, element.getTextLength());
    }
}
