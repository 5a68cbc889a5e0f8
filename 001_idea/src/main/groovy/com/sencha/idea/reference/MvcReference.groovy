/*
 * Resolves string values of config properties whose `KnownTypes.CMD_AUTO_DEPENDENCIES` entry is
 * marked `mvc` to classes named by the app name, the entry's alias prefix and the value.
 * Completion lists indexed classes in that same namespace. `create` takes the prefix from the
 * dependency entry. `getIndexPrefix` builds the namespace from the containing file, and
 * resolution, completion and the error text all build on it.
 */
package com.sencha.idea.reference

import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.psi.PsiElement
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.index.ClassIndex
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.CmdAutoDependency
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.KnownTypes
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.PsiUtil

class MvcReference extends AbstractCheckedReference {
	/**
	 * Alias prefix from the dependency entry; it is placed after the app name and a dot to form
	 * the class namespace.
	 */
	String prefix

	MvcReference(PsiElement element, ExtJSClass cls, String prefix) {
		super(element, cls)
		this.prefix = prefix
	}

	static MvcReference create(PsiElement element, ExtJSClass cls) {
		JSProperty property = getParentProperty(element)
		if (property == null)
			return null
		CmdAutoDependency deps = KnownTypes.CMD_AUTO_DEPENDENCIES[property.name]
		// Properties without an entry, or with `mvc` off, get no reference. For keyed-object
		// entries, an element sitting directly under a `JSProperty` is skipped as well.
		if (deps == null || deps.mvc == false || (deps.isKeyedObject && element.parent instanceof JSProperty)) {
			return null
		}
		new MvcReference(element, cls, deps.aliasPrefix)
	}

	private String getIndexPrefix() {
		// Uses the original file so that completion, which works on a file copy, still finds the
		// app. With app `MyApp` and prefix `controller.`, value `Main` looks up
		// `MyApp.controller.Main`.
		return AppUtil.getAppName(element.containingFile.originalFile) + '.' + prefix
	}

	@Override
	ExtJSClass resolveToClass(String value) {
		return SenchaIndexUtil.findClass(element.project, indexPrefix + value)
	}

	@Override
	PsiElement resolveInner(String value) {
		return getTargetElement(resolveToClass(value))
	}

	@Override
	Object[] getVariants() {
		String indexPrefix = getIndexPrefix()
		return SenchaIndexUtil.allTypes(ClassIndex.INDEX_ID, element.project).findResults { key, className ->
			if (!((String) className).startsWith(indexPrefix))
				return null
			return PrioritizedLookupElement.withPriority(
					LookupElementBuilder.create(((String) className).replace(indexPrefix, ''))
							.withIcon(SenchaIcon.SMALL)
							.withTypeText((String) className)
							.withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
							.withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
					SenchaCompletionContributor.NORMAL_PRIORITY
			)

		} as Object[]
	}

	@Override
	String getErrorMessage() {
		// Dots are removed from the prefix, so prefix `controller.` with value `Main` reads
		// "Unknown controller Main".
		return "Unknown ${prefix.replace('.', '')} ${PsiUtil.getQuotedValue(element)}"
	}
}
