/*
 * Links view-config values to methods of the controller class found for the current class. A value
 * qualifies if it is under a handler property, or under a property nested in a listeners object,
 * and the class has a controller. Resolution and completion both read one map from
 * getControllerMethods, keyed by method name. That map holds only Method entries and leaves out
 * framework properties.
 */
package com.sencha.idea.reference

import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.model.AbstractProperty
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.Method

class ControllerMethodReference extends SenchaReferenceBase {

    @groovy.transform.CompileStatic // picks the ExtJSClass constructor also for a null class
    ControllerMethodReference(PsiElement element, ExtJSClass inClass) {
        super(element, inClass)
    }

    static ControllerMethodReference create(PsiElement element, ExtJSClass inClass) {
        receivesControllerMethods(element, inClass) ? new ControllerMethodReference(element, inClass) : null
    }

    @Override
    PsiElement resolveInner(String value) {
        // Without a controller or a matching name the chain yields null, so the reference stays
        // unresolved.
        getControllerMethods()?.get(value)?.declaration
    }

    @Override
    Object[] getVariants() {
        // Each entry shows its declaring class as type text, which tells inherited controller
        // methods apart.
        getControllerMethods()?.collect { name, AbstractProperty method ->
            PrioritizedLookupElement.withPriority(
                LookupElementBuilder.create(name)
                    .withTypeText(method.declaringClass)
                    .withIcon(SenchaIcon.SMALL)
                    .withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
                    .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                SenchaCompletionContributor.NORMAL_PRIORITY
            )
        } as Object[]
    }

    private Map<String, AbstractProperty> getControllerMethods() {
        // Yields null when the class has no controller, which the callers' safe navigation passes
        // on.
        cls.findControllerClass()?.findProperties(types: [Method], excludeFrameworkProperties: true)
    }

    private static boolean receivesControllerMethods(PsiElement position, ExtJSClass currentCls) {
        // A literal or reference value is replaced by its parent, e.g. handler: 'onSave' yields
        // the handler property.
        PsiElement inElement = position.with {
            it instanceof JSLiteralExpression || it instanceof JSReferenceExpression ? it.parent : it
        }

        // A qualified reference such as this.onSave is rejected.
        if (!(inElement instanceof JSProperty) || hasQualifier(position)) {
            return false
        }

        JSProperty prop = (JSProperty) inElement
        if ('handler' == prop.name) {
            // Groovy truth turns the found controller class into true and null into false.
            return currentCls.findControllerClass()
        }

        // Checks the enclosing property, e.g. listeners: { click: 'onClick' } accepts 'onClick'.
        JSProperty parentProp = PsiTreeUtil.getParentOfType(inElement, JSProperty)
        'listeners' == parentProp?.name && currentCls.findControllerClass()
    }

    private static boolean hasQualifier(PsiElement el) {
        el instanceof JSReferenceExpression && el.qualifier
    }

}
