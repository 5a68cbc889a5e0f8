/*
 * Infers the ExtJS class returned by a handful of well-known calls: a table maps call names to
 * lookup closures, and getReturnType picks one by the call's fully qualified name or else its bare
 * method name, then runs it with the call's arguments, the class containing the call and the
 * project. Store lookups search the store index, lookupReference resolves a view component
 * reference and infers its target's class, and getView and getReferences read from the containing
 * class.
 */
package com.sencha.idea.util

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.openapi.project.Project
import com.intellij.psi.ResolveResult
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.index.StoreIndex
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.reference.ViewComponentReference

class KnownReturnTypesUtil {

    /**
     * Uses the first argument's quoted string as the store id, so getStore('users') searches the
     * store index for 'users'; a call with no arguments yields null.
     */
    private static final Closure LOOKUP_STORE = { JSExpression[] args, ExtJSClass containingCls, Project project ->
        if (args.length == 0) return null

        String storeId = PsiUtil.getQuotedValue(args[0])
        ExtJSClass storeCls = SenchaIndexUtil.findClassBy(project, StoreIndex.INDEX_ID, storeId, containingCls)
        return storeCls ?: SenchaIndexUtil.findClassBy(project, StoreIndex.INDEX_ID, storeId, containingCls)
    }

    /**
     * Only the first ViewComponentReference on the literal is used, and only its first resolve
     * result is passed to type inference.
     */
    private static final Closure LOOKUP_REFERENCE = { JSExpression[] args, ExtJSClass containingCls, Project project ->
        if (args.length == 0) return null

        JSLiteralExpression referenceName = PsiUtil.coerce(args[0], JSLiteralExpression)
        if (referenceName == null) return null

        ViewComponentReference ref = referenceName.references.find { it instanceof ViewComponentReference }
        if (!ref) return null

        ResolveResult[] results = ref.multiResolve(true)
        if (results.length == 0) return null

        return TypeInferencer.inferClass(results[0].element, containingCls)
    }

    /**
     * Both this and GET_REFERENCES ignore the arguments and return null when no containing class
     * is known.
     */
    private static final Closure GET_VIEW = { JSExpression[] args, ExtJSClass containingCls, Project project ->
        containingCls?.viewClass
    }

    private static final Closure GET_REFERENCES = { JSExpression[] args, ExtJSClass containingCls, Project project ->
        containingCls?.createReferencesObject()
    }

    private static final Map<String, Closure> KNOWN_RETURN_TYPES = [
            'getStore': LOOKUP_STORE,
            'Ext.StoreMgr.lookup': LOOKUP_STORE,
            'Ext.StoreManager.lookup': LOOKUP_STORE,
            'Ext.data.StoreManager.lookup': LOOKUP_STORE,
            'lookupReference': LOOKUP_REFERENCE,
            'getView': GET_VIEW,
            'getReferences': GET_REFERENCES
    ]

    static ExtJSClass getReturnType(JSCallExpression call, ExtJSClass containingCls) {

        String methodName = PsiUtil.getMethodName(call)
        String fullName = PsiUtil.getMethodName(call, true)
        // the fully qualified call name wins over the bare method name
        Closure finder = KNOWN_RETURN_TYPES[fullName] ?: KNOWN_RETURN_TYPES[methodName]
        return finder ? finder.call(call.arguments, containingCls, call.project) : null
    }
}
