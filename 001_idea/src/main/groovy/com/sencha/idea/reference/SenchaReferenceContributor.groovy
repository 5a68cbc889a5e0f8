/*
 * Registers one reference provider for every JavaScript literal and turns each Ext JS string into
 * at most one kind of Sencha reference. Each call checks the license, keeps only quoted string
 * literals and parses the enclosing Ext JS class; if any of these fails, the result is an empty
 * array. The string is then offered to a fixed chain of factories, and the first one that returns
 * something wins. So the order decides which reference a string gets when it fits several
 * patterns. The CSS and bind factories return lists and do not use the parsed class.
 */
package com.sencha.idea.reference

import com.intellij.javascript.JavaScriptReferenceContributor
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.util.ProcessingContext
import com.sencha.idea.LicenseValidator
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil

import groovy.transform.CompileStatic

import org.jetbrains.annotations.NotNull

/**
 * For every JS String, we look at its parent to determine what kind of reference should be
 * created. If it's not application specific then we don't create a reference.
 */

@CompileStatic
class SenchaReferenceContributor  extends JavaScriptReferenceContributor {

    @Override
    void registerReferenceProviders(PsiReferenceRegistrar registrar) {

        // The pattern matches every literal expression, numbers included, so the cheap filters
        // below run before any parsing.
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(JSLiteralExpression), new PsiReferenceProvider() {
            @NotNull
            @Override
            PsiReference[] getReferencesByElement(@NotNull PsiElement psiElement, @NotNull ProcessingContext processingContext) {
                // License check
                if (!LicenseValidator.instance.isValid()) {
                    return new PsiReference[0]
                }

                // Everything in ExtJS is defined as a string so we can move on quickly.
                if (!PsiUtil.isQuotedLiteral(psiElement)) return new PsiReference[0]

                // The index lookups run in the scope of the literal.
                return ScopeUtil.withScope(psiElement) { referencesOf(psiElement) }
            }
        })
    }

    private static PsiReference[] referencesOf(PsiElement psiElement) {
        // Reused for each single-reference factory; Groovy truth treats a null result as
        // no match.
        PsiReferenceBase ref
        // We have a string literal here. Now we want to parse the containing file to see if it
        // represents an Ext.define block
        ExtJSClass cls = PsiUtil.parseClass(psiElement)
        // Without a parsed class none of the factories can apply, so the string gets no
        // reference.
        if (cls == null) return new PsiReference[0]

        // Check for class, e.g. <model> | <view>
        ref = ClassReference.create(psiElement, cls)
        // Class references are tried first, so a literal that matches here never reaches
        // the MVC or alias checks.
        if (ref) return [ref] as PsiReference[]

        // Check for MVC view, controller, or model
        ref = MvcReference.create(psiElement, cls)
        if (ref) return [ref] as PsiReference[]

        // Check for a reference to a Store
        ref = StoreReference.create(psiElement, cls)
        if (ref) return [ref] as PsiReference[]

        // Check for an alias: alias: 'widget.message'
        ref = AliasReference.create(psiElement, cls)
        if (ref) return [ref] as PsiReference[]

        // Check for an event name in control: { "#mySomething": { eventName: 'onButtonClick' } }
        ref = EventReference.create(psiElement, cls)
        if (ref) return [ref] as PsiReference[]

        // Check for a view component in control: { 'myview button': ...
        ref = ViewComponentReference.create(psiElement, cls)
        if (ref) return [ref] as PsiReference[]

        // Check for a controller function in control: { '...': { click: 'onButtonClick' } } }
        ref = ControllerMethodReference.create(psiElement, cls)
        if (ref) return [ref] as PsiReference[]

        // Check for a field name in a model or store: fields:[ 'first', 'last'] }
        ref = ModelFieldReference.create(psiElement, cls)
        if (ref) {
            return [ref] as PsiReference[]
        }

        // Check for a CSS reference
        List cssRefs = CssReference.create(psiElement)
        // A null list and an empty list both count as no match; for example, an empty list
        // from CssReference falls through to the bind check.
        if (cssRefs) {
            return cssRefs as PsiReference[]
        }

        // Check for a reference to a ViewModel's data: data: { manager: ... }
        List refs = BindReference.create(psiElement)
        // All references in the list are returned together for this one string.
        if (refs) {
            return refs as PsiReference[]
        }

        // An empty array rather than null, since the method is annotated @NotNull.
        return new PsiReference[0]
    }
}
