/*
 * Gives the string argument of a lookupReference call a reference to the component references
 * known for an Ext JS class. Completion and resolution both crawl the class held in cls anew
 * through ReferenceCrawler and then read the resulting name-to-Property map. Names become
 * completion entries, and a matching Property's declarations become resolve targets.
 */
package com.sencha.idea.reference

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiPolyVariantReferenceBase
import com.intellij.psi.ResolveResult
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.Property
import com.sencha.idea.model.ReferencesObject
import com.sencha.idea.util.PsiUtil
import com.sencha.idea.util.ReferenceCrawler
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.icon.SenchaIcon
import org.jetbrains.annotations.NotNull

class ViewComponentReference extends PsiPolyVariantReferenceBase<PsiElement> {
    ExtJSClass cls
    ViewComponentReference(PsiElement element, ExtJSClass cls) {
        super(element)
        this.cls = cls
    }

    /**
     * Only arguments of a method named lookupReference get a reference; an argument of any other
     * call yields null.
     */
    static ViewComponentReference create(PsiElement element, ExtJSClass cls) {
        'lookupReference' == PsiUtil.getMethodNameFromParameter(element) ? new ViewComponentReference(element, cls) : null
    }

    @Override
    @NotNull
    Object[] getVariants() {
        def variants = []
        // Each map key is offered as the completion text, and the declaring class of its Property
        // is shown beside it.
        listReferences().properties.each { name, prop ->
            variants << PrioritizedLookupElement.withPriority(
                    LookupElementBuilder.create((String) name)
                            .withTypeText(((Property) prop).declaringClass)
                            .withIcon(SenchaIcon.SMALL)
                            .withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
                            .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                    SenchaCompletionContributor.NORMAL_PRIORITY)
        }
        variants as Object[]
    }

    @Override
    @NotNull
    ResolveResult[] multiResolve(boolean incompleteCode) {
        // The argument's quoted value is the map key; when no Property has that name, an empty
        // array is returned rather than null.
        String referenceName = PsiUtil.getQuotedValue(element)
        Property prop = listReferences().properties[referenceName]
        prop ? PsiElementResolveResult.createResults(prop.declarations) : new ResolveResult[0]
    }

    @Override
    boolean isSoft() {
        // Marking the reference soft keeps the IDE from reporting a name that fails to resolve as
        // an error.
        true
    }

    /**
     * A new crawler is built on every call, so each completion or resolve walks the class again
     * and reflects the current code.
     */
    private ReferencesObject listReferences() {
        ScopeUtil.withScope(element) { new ReferenceCrawler(cls).findReferences() }
    }
}
