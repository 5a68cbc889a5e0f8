/*
 * Points quick documentation at the declarations that the plugin's references lead to. For a
 * string literal, it takes the first `SenchaReferenceBase` and returns the call enclosing the
 * resolved element. For a property key, it infers the owning class and returns the matching config
 * declaration. For a completion lookup item, it resolves the string through the reference
 * currently being completed.
 */
package com.sencha.idea.reference

import com.intellij.lang.documentation.DocumentationProviderEx
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.model.Config
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.TypeInferencer
import org.jetbrains.annotations.Nullable

class SenchaDocumentationProvider extends DocumentationProviderEx {
	@Nullable PsiElement getCustomDocumentationElement(final Editor editor, final PsiFile file, final PsiElement element) {
		PsiElement target = element
		if (target instanceof LeafPsiElement)
			// The element under the caret is usually a leaf token, so its parent is the literal or
			// property that is checked below.
			target = target.parent
		if (target instanceof JSLiteralExpression) {
			PsiElement source = target.references.find { it instanceof SenchaReferenceBase }?.resolve()
			if (source) {
				// The resolved target sits inside a call, and the whole call expression is
				// returned as the documentation element.
				return PsiTreeUtil.getParentOfType(source, JSCallExpression)
			}
		} else if (target instanceof JSProperty) {
			// The class lookups run in the scope of the property.
			return ScopeUtil.withScope(target) { configDeclaration((JSProperty) target) }
		}
		return null
	}

	private static PsiElement configDeclaration(JSProperty propEl) {
		ExtJSClass cls = TypeInferencer.inferClass(propEl.parent, null)
		if (!cls) {
			return null
		}
		// Only `Config` properties are searched, so a property name that matches no config
		// yields null.
		return cls.findProperties(types:[Config])[propEl.name]?.declaration
	}

	PsiElement getDocumentationElementForLookupItem(final PsiManager psiManager, final Object object, final PsiElement element) {
		if (!(object instanceof String)) {
			return null
		}
		// When no reference is being completed, this is null and no documentation element is
		// offered.
		PsiElement resolved = SenchaCompletionContributor.getInstance().completingReference?.resolveInner(object)
		if (!resolved) {
			return null
		}
		if (resolved instanceof JSLiteralExpression) {
			// Literal targets are widened to their enclosing call, the same way editor lookups
			// are.
			resolved = PsiTreeUtil.getParentOfType(resolved, JSCallExpression)
		}
		return resolved
	}
}
