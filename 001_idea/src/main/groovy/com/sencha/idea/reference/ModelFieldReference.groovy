/*
 * Provides a reference for string values of a `dataIndex` property: the value resolves to a field
 * entry in the model's fields array, and completion offers the model's field names. `create`
 * decides whether a reference applies by checking the parent property's name. `resolveInner`
 * searches the fields array found by `ModelUtil`, and `getVariants` turns the field names from
 * `ModelUtil` into lookup items.
 */
package com.sencha.idea.reference

import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.util.text.StringUtil
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.psi.PsiElement
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.ModelUtil
import com.sencha.idea.util.PsiUtil

class ModelFieldReference extends SenchaReferenceBase {
	@groovy.transform.CompileStatic // picks the ExtJSClass constructor also for a null cls
	ModelFieldReference(PsiElement element, ExtJSClass cls) {
		super(element, cls)
	}

	static ModelFieldReference create(PsiElement element, ExtJSClass inClass) {
		// When the parent is not a `JSProperty`, safe navigation yields null here, so only values
		// directly under a property named `dataIndex` get a reference.
		if (PsiUtil.coerce(element.parent, JSProperty)?.name == 'dataIndex')
			return new ModelFieldReference(element, inClass)
		return null
	}

	@Override
	PsiElement resolveInner(String value) {
		// a field is either a plain string or an object literal with a 'name' property
		return ModelUtil.findFieldsArray(element, cls)?.expressions?.find {
			if (PsiUtil.getQuotedValue(it) == value)
				return true
			// For an entry `{ name: 'price' }`, the value text is the quoted `'price'`, and
			// unquoting gives `price` to compare with the value. An object without a `name`
			// property gives null and does not match.
			def name = PsiUtil.coerce(it, JSObjectLiteralExpression)?.findProperty('name')?.value?.text
			return name ? StringUtil.unquoteString(name) == value : false
		}
	}

	@Override
	Object[] getVariants() {
		List fields = ModelUtil.getFieldNames(element, cls)
		// Each name becomes one lookup item that is never inserted automatically, even when it is
		// the only match.
		return fields.collect {
			PrioritizedLookupElement.withPriority(
					LookupElementBuilder.create(it)
							.withIcon(SenchaIcon.SMALL)
							.withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
							.withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
					SenchaCompletionContributor.NORMAL_PRIORITY
			)
		} as Object[]
	}
}
