/*
 * Base for Sencha references that resolve a string value to an ExtJS class through resolveToClass
 * and supply an error message for values that do not resolve.
 */
package com.sencha.idea.reference

import com.intellij.psi.PsiElement
import com.sencha.idea.model.ExtJSClass

/**
 * A reference that can resolve in general, but fails to resolve for specific values
 */
abstract class AbstractCheckedReference extends SenchaReferenceBase {

    @groovy.transform.CompileStatic // picks the ExtJSClass constructor also for a null cls
    AbstractCheckedReference(PsiElement element, ExtJSClass cls) {
        super(element, cls)
    }

    abstract String getErrorMessage()

    abstract ExtJSClass resolveToClass(String value)
}
