// Stand-in of the IntelliJ platform type PsiElementPattern: only what this plugin uses.
package com.intellij.patterns;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> extends ObjectPattern<T, Self> {
    protected PsiElementPattern(Class<T> acceptedClass) {
        super(acceptedClass);
    }

    public Self withParent(final Class<? extends PsiElement> parentClass) {
        return with(new Condition() {
            @Override
            public boolean accepts(Object o, ProcessingContext context) {
                return parentClass.isInstance(((PsiElement) o).getParent());
            }
        });
    }

    public Self withParent(final ElementPattern<? extends PsiElement> parentPattern) {
        return with(new Condition() {
            @Override
            public boolean accepts(Object o, ProcessingContext context) {
                return parentPattern.accepts(((PsiElement) o).getParent(), context);
            }
        });
    }

    public Self withLanguage(final Language language) {
        return with(new Condition() {
            @Override
            public boolean accepts(Object o, ProcessingContext context) {
                return ((PsiElement) o).getLanguage().isKindOf(language);
            }
        });
    }

    public Self inside(final Class<? extends PsiElement> ancestorClass) {
        return with(new Condition() {
            @Override
            public boolean accepts(Object o, ProcessingContext context) {
                // The walk starts at the parent, so the element itself never matches; the
                // platform's inside is non-strict and also accepts an element that is itself an
                // instance.
                for (PsiElement e = ((PsiElement) o).getParent(); e != null; e = e.getParent()) {
                    if (ancestorClass.isInstance(e)) return true;
                }
                return false;
            }
        });
    }

    public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
        public Capture(Class<T> acceptedClass) {
            super(acceptedClass);
        }
    }
}
