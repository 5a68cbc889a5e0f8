/*
 * Base class for references from a string literal into Ext JS class code. resolve() passes the
 * reference to ResolveCache with the shared MyResolver, which calls back into the subclass's
 * resolveInner with the canonical text, so subclasses only supply the lookup. Equality and hashing
 * use only the element, and the references are soft and offer no completion variants.
 */
package com.sencha.idea.reference

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.impl.source.resolve.ResolveCache
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil

import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

import groovy.transform.PackageScope

/**
 * All of our SenchaClassReferences extend this class.
 */

abstract class SenchaReferenceBase extends PsiReferenceBase<PsiElement> {

    /**
     * Parsed class that holds the literal; only the first constructor sets it, so it stays null
     * when the range-based constructor is used.
     */
    ExtJSClass cls

    SenchaReferenceBase(PsiElement element, ExtJSClass cls) {
        super(element, ElementManipulators.getValueTextRange(element))
        this.cls = cls
    }

    SenchaReferenceBase(PsiElement element, TextRange range) {
        super(element, range)
    }

    @Override PsiElement resolve() {
        // ResolveCache keeps the result so resolveInner is not rerun on each call; the two false
        // flags turn off recursion guarding and mark the code as complete.
        return ResolveCache.getInstance(getElement().getProject()).resolveWithCaching(this, MyResolver.INSTANCE, false, false)
    }

    @Nullable abstract PsiElement resolveInner(String value)

    /**
     * Applicable for all Sencha Reference types
     */
    @Override @NotNull Object[] getVariants() {
        return new Object[0]
    }

    @Override boolean equals(Object o) {
        if (this.is(o)) return true
        if (o == null || getClass() != o.getClass()) return false

        SenchaReferenceBase that = (SenchaReferenceBase) o

        // Only the element is compared, so two references of the same subclass on one literal are
        // equal even if their ranges or cls differ; hashCode matches this.
        if (!myElement.equals(that.myElement)) return false

        return true
    }

    protected PsiElement getTargetElement(ExtJSClass cls) {
        if (cls == null) return null
        return cls.classNameLiteral ?: cls.declaration
    }

    @Override int hashCode() {
        return myElement.hashCode()
    }

    @Override boolean isSoft() {
        // Soft, so a name that does not resolve is not flagged as an error.
        return true
    }

    /**
     * Given an element, return its parent as a JSProperty.
     * If the parent is an array literal, go up the tree until you hit a JSProperty.
     */
    protected static JSProperty getParentProperty(PsiElement element) {
        // In an array such as fields: ['first', 'last'] the direct parent is the array, so the
        // nearest enclosing property further up the tree is used instead.
        if (element.parent instanceof JSArrayLiteralExpression) {
            return PsiTreeUtil.getParentOfType(element, JSProperty)
        } else {
            return PsiUtil.coerce(element.parent, JSProperty)
        }
    }

    @PackageScope
    static class MyResolver implements ResolveCache.Resolver {
        private static final MyResolver INSTANCE = new MyResolver()

        @Nullable @Override PsiElement resolve(@NotNull PsiReference ref, boolean isIncomplete) {
            // The index lookups of resolveInner run in the scope of the reference's element.
            return ScopeUtil.withScope(ref.element) { ((SenchaReferenceBase) ref).resolveInner(ref.canonicalText) }
        }
    }
}
