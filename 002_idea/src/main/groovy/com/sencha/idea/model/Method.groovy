/*
 * Models a JavaScript method of an ExtJS class, built from a function expression, and renders its
 * parameter list for display.
 */
package com.sencha.idea.model

import com.intellij.lang.javascript.psi.JSFunctionExpression

class Method extends AbstractProperty {
    Map<String, Param> params = new LinkedHashMap<>()
    Boolean accessor = false

    static Method from (ExtJSClass cls, String name, JSFunctionExpression function) {
        new Method(
            name: name,
            declaringClass: cls.name,
            declaration: function,
            arguments: function.parameters.collect { it.name })
    }

    /**
     * Params keep insertion order, so params a and b render as "(a, b)"; from() fills only the
     * argument names and leaves params empty.
     */
    @Override
    String getPresentableText() {
        "(${params.values().collect{it.presentableText}.join(', ')})"
    }
}
