// Stand-in of the IntelliJ platform type PsiReferenceBase: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
    protected final T myElement;
    private TextRange myRangeInElement;
    protected boolean mySoft;

    public PsiReferenceBase(T element, TextRange rangeInElement, boolean soft) {
        myElement = element;
        myRangeInElement = rangeInElement;
        mySoft = soft;
    }

    public PsiReferenceBase(T element, TextRange rangeInElement) {
        this(element, rangeInElement, false);
    }

    public PsiReferenceBase(T element, boolean soft) {
        this(element, null, soft);
    }

    public PsiReferenceBase(T element) {
        this(element, null, false);
    }

    @Override
    public T getElement() {
        return myElement;
    }

    @Override
    public TextRange getRangeInElement() {
        if (myRangeInElement == null) myRangeInElement = calculateDefaultRangeInElement();
        return myRangeInElement;
    }

    public void setRangeInElement(TextRange range) {
        myRangeInElement = range;
    }

    protected TextRange calculateDefaultRangeInElement() {
        return ElementManipulators.getValueTextRange(myElement);
    }

    public String getValue() {
        return getRangeInElement().substring(myElement.getText());
    }

    @Override
    public String getCanonicalText() {
        return getValue();
    }

    @Override
    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        ElementManipulator<T> manipulator = ElementManipulators.getManipulator(myElement);
        if (manipulator == null) throw new IncorrectOperationException("no manipulator for " + myElement);
        return manipulator.handleContentChange(myElement, getRangeInElement(), newElementName);
    }

    @Override
    public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
        throw new IncorrectOperationException("bindToElement is not supported by " + getClass().getName());
    }

    @Override
    public boolean isReferenceTo(PsiElement element) {
        PsiElement target = resolve();
        return target != null && (target == element || target.isEquivalentTo(element));
    }

    @Override
    public Object[] getVariants() {
        return new Object[0];
    }

    @Override
    public boolean isSoft() {
        return mySoft;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + myElement + ", " + getRangeInElement() + ")";
    }
}
