/*
 * Links a string used as the value of a JavaScript property named store to the store definitions
 * recorded in StoreIndex, and offers the indexed store ids as completions. create decides whether
 * an element gets this reference at all. multiResolve and getVariants then both query the project
 * index on each call.
 */
package com.sencha.idea.reference

import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiPolyVariantReferenceBase
import com.intellij.psi.ResolveResult
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.index.StoreIndex
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.icon.SenchaIcon

class StoreReference extends PsiPolyVariantReferenceBase<PsiElement> {
    StoreReference(PsiElement element) {
        super(element)
    }

    /**
     * Returns null unless the element's parent coerces to a JSProperty whose name is store, so
     * values of other properties get no reference; the safe navigation also covers a parent that
     * is not a property.
     */
    static StoreReference create(PsiElement element, ExtJSClass inClass) {
        def property = PsiUtil.coerce(element.parent, JSProperty)
        if (property?.name == 'store') {
            return new StoreReference(element)
        }
        return null
    }

    @Override
    ResolveResult[] multiResolve(boolean incompleteCode) {
        // The element text still carries its quotes, so it is unquoted first: for the literal
        // 'users' the index is asked for users. The elements it returns become the resolve
        // targets, and an empty list gives no results.
        List elements = ScopeUtil.withScope(element) { SenchaIndexUtil.valuesFor(element.project, StoreIndex.INDEX_ID, StringUtil.unquoteString(element.text)) }
        PsiElementResolveResult.createResults(elements)
    }

    // The class that StoreIndex records for the store id value, or null.
    ExtJSClass resolveToClass(String value) {
        ScopeUtil.withScope(element) { SenchaIndexUtil.findClassBy(element.project, StoreIndex.INDEX_ID, value, null) }
    }

    @Override
    Object[] getVariants() {
        // Each index entry pairs a store id with a class name. The id is the inserted text and the
        // class name is shown as type text, and findResults keeps every non-null lookup element
        // built.
        ScopeUtil.withScope(element) { SenchaIndexUtil.allTypes(StoreIndex.INDEX_ID, this.element.project) }.findResults { storeId, className ->
            PrioritizedLookupElement.withPriority(
                    LookupElementBuilder.create((String)storeId)
                    .withPresentableText((String)storeId)
                    .withTypeText((String)className)
                    .withIcon(SenchaIcon.SMALL)
                    .withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
                    .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                    SenchaCompletionContributor.NORMAL_PRIORITY
            )

        } as Object[]
    }
}
