/*
 * Supplies navigation, completion and a not-found message for Ext JS string values that name a
 * class. These are arguments of calls that PsiUtil judges to be Ext.create or Ext.define, and
 * values or array items of class-configuration properties. create checks the element's position
 * first and returns null when no class name belongs there. Resolution looks the text up through
 * SenchaIndexUtil and maps the found class to its target element. Completion offers the type names
 * stored in the class index.
 */
package com.sencha.idea.reference

import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.IncorrectOperationException
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.index.ClassIndex
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil

class ClassReference extends AbstractCheckedReference {
    /**
     * Property names whose value, or each item of whose array value, is a class name.
     */
    private static final Set<String> CLASS_PROPERTIES =
        ['extend','mixins','requires','xclass','uses'] as Set

    ClassReference(PsiElement element, ExtJSClass cls, boolean mvc = false, String prefix = null) {
        super(element, cls)
    }

    static ClassReference create(PsiElement element, ExtJSClass cls) {
        receivesClassName(element) ? new ClassReference(element, cls) : null
    }

    ExtJSClass resolveToClass(String value) {
        SenchaIndexUtil.findClass(element.project, value)
    }

    @Override
    PsiElement resolveInner(String value) {
        getTargetElement resolveToClass(value)
    }

    @Override
    Object[] getVariants() {
        // Widget aliases are offered only when the literal's grandparent is an Ext.create call,
        // that is when it sits in that call's argument list.
        Boolean includeWidgetAliases = PsiUtil.isExtCreate(element.parent?.parent)
        // findResults drops the null results, so 'Ext' itself and, outside Ext.create, names
        // starting with 'widget.' are left out of the list.
        SenchaIndexUtil.allTypes(ClassIndex.INDEX_ID, element.project).findResults { String className, type ->
            if (className == 'Ext') return null
            if (!includeWidgetAliases && className.startsWith('widget.')) return null

            PrioritizedLookupElement.withPriority(
                LookupElementBuilder.create(className).withIcon(SenchaIcon.SMALL)
                    .withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
                    .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                SenchaCompletionContributor.NORMAL_PRIORITY
            )
        } as Object[]
    }

    PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        // A rename rewrites the literal's text to the new class name.
        PsiUtil.edit element as JSElement, newElementName
    }

    /**
     * Accepts a direct argument of a create or define call, a CLASS_PROPERTIES value given
     * directly or inside an array, or any property nested in a mixins object, e.g. mixins: { obs:
     * 'Ext.util.Observable' }.
     */
    private static boolean receivesClassName(PsiElement element) {
        PsiElement parent = element.parent
        if (parent instanceof JSArgumentList) {
            // The argument list's parent is taken to be the call expression itself.
            JSCallExpression call = parent.parent

            return PsiUtil.isExtCreate(call) || PsiUtil.isExtDefine(call)
        }

        JSProperty prop = null
        if (parent instanceof JSProperty) {
            prop = (JSProperty) parent
        } else if (parent instanceof JSArrayLiteralExpression && parent.parent instanceof JSProperty) {
            prop = (JSProperty) parent.parent
        }

        if (prop) {
            if (CLASS_PROPERTIES.contains(PsiUtil.getName(prop))) {
                return true
            } else if ('mixins' == PsiTreeUtil.getParentOfType(prop, JSProperty)?.name) {
                return true // mixins as object literal
            }
        }

        false
    }

    @Override
    String getErrorMessage() {
        "Class ${ PsiUtil.getQuotedValue(element) } not found"
    }
}
