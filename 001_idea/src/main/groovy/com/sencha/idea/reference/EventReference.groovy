/*
 * Attaches references to Ext JS event names, either keys inside a "listeners" object or the first
 * argument of an on/mon/un/mun call, and resolves or completes them from the receiving class's
 * event map. receivesEventsForClass is the single gate: create uses it to decide whether a
 * reference exists, and resolveInner and getVariants call it again with the class parsed from the
 * element. TypeInferencer supplies that class from the config object holding "listeners" or from
 * the listener call's qualifier.
 */
package com.sencha.idea.reference

import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil
import com.sencha.idea.util.TypeInferencer
import groovy.transform.CompileStatic

@CompileStatic
class EventReference extends SenchaReferenceBase {

    /**
     * Compared exactly, so the method name's case matters.
     */
    private static final Set<String> EVENT_LISTENER_METHODS = new HashSet<String>(["on", "mon", "un", "mun"])

    EventReference(PsiElement element, ExtJSClass cls) {
        super(element, cls)
    }

    static EventReference create(PsiElement element, ExtJSClass inClass) {
        ExtJSClass cls = receivesEventsForClass(element, inClass)
        return cls ? new EventReference(element, cls) : null
    }

    @Override
    PsiElement resolveInner(String value) {
        ExtJSClass cls = receivesEventsForClass(element, PsiUtil.parseClass(element))
        // The event map is keyed by name; an unknown name or no receiving class gives null,
        // leaving the reference unresolved.
        cls?.findEvents()?.get(value)?.declaration
    }

    @Override
    Object[] getVariants() {
        ExtJSClass cls = receivesEventsForClass(element, PsiUtil.parseClass(element))

        // Each event is tied to its declaration and labelled with its declaring class; object keys
        // get the JSON property handler, string arguments the string literal handler.
        List variants = cls?.findEvents()?.collect { name, event ->
            return PrioritizedLookupElement.withPriority(
                LookupElementBuilder.create(event.declaration, event.name)
                    .withTypeText(event.declaringClass)
                    .withIcon(SenchaIcon.SMALL)
                    .withInsertHandler(element instanceof JSProperty ? InsertHandlers.JSON_PROPERTY_INSERT_HANDLER : InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
                    .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                SenchaCompletionContributor.NORMAL_PRIORITY)
        } ?: []

        def parent = element.parent
        def grandParent = parent ? parent.parent: null

        // scope is offered only for a key whose object is not itself a call argument, so inside
        // listeners: {...} but not in on({...}).
        if ((element instanceof JSProperty) && !(grandParent instanceof JSArgumentList) ) {
            variants << PrioritizedLookupElement.withPriority(
                LookupElementBuilder.create("scope")
                    .withTypeText("Object")
                    .withIcon(SenchaIcon.SMALL)
                    .withInsertHandler(element instanceof JSProperty ? InsertHandlers.JSON_PROPERTY_INSERT_HANDLER : InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
                    .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                SenchaCompletionContributor.NORMAL_PRIORITY)
        }
        return variants as Object[]
    }

    static ExtJSClass receivesEventsForClass(PsiElement position, ExtJSClass thisClass) {
        if (position instanceof JSProperty) {
            // check for "listeners"
            JSProperty parentProperty = PsiTreeUtil.getParentOfType(position, JSProperty.class)
            // The parent search skips position itself, so in {listeners: {click: f}} the key click
            // finds listeners and the outer config object's type is inferred.
            if ("listeners" == parentProperty?.name) {
                return TypeInferencer.inferClass(parentProperty.parent, thisClass)
            }
        }

        def parent = position.parent
        def grandParent = parent?.parent
        def greatGrandParent = grandParent?.parent
        def methodName = PsiUtil.getMethodNameFromParameter(position)
        // A string argument sits directly in the argument list; a key sits in an object literal
        // whose grandparent is the call, as in grid.on({select: f}).
        if (methodName in EVENT_LISTENER_METHODS && (parent instanceof JSArgumentList || greatGrandParent instanceof JSCallExpression)) {
            PsiElement arg = position instanceof JSProperty ? PsiTreeUtil.getParentOfType(position, JSObjectLiteralExpression.class) : position
            // Only the first argument names events, so later arguments get no reference.
            if (arg.parent instanceof JSArgumentList && ((JSArgumentList) arg.parent).arguments[0].is(arg)) {
                return classOfParentFunction(position, thisClass)
            }
        }
        return null
    }

    private static ExtJSClass classOfParentFunction(PsiElement position, ExtJSClass thisClass) {
        // For grid.on('select', f) the callee is grid.on and the class is inferred from grid; a
        // callee that is not a reference expression yields null.
        JSCallExpression call = PsiTreeUtil.getParentOfType(position, JSCallExpression.class)
        JSExpression callee = call.methodExpression
        if (callee instanceof JSReferenceExpression) {
            JSExpression qualifier = ((JSReferenceExpression) callee).qualifier
            return TypeInferencer.inferClass(qualifier, thisClass)
        }
        return null
    }
}
