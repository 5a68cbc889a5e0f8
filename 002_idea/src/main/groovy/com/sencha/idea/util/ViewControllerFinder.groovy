/*
 * Finds the controller class related to a PSI element. The finder first walks outward through
 * enclosing object literals, looking for one whose defaultListenerScope is true. When such a
 * literal is found, that config is turned into a class extending the inferred view class.
 * Otherwise the lookup is deferred to the superclass, which is set up with the controller index
 * and the "controller" config name.
 */
package com.sencha.idea.util

import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.index.ControllerIndex
import com.sencha.idea.model.ExtJSClass
import groovy.transform.CompileStatic

@CompileStatic
public class ViewControllerFinder extends RelatedClassFinder {
    public ViewControllerFinder(PsiElement el, ExtJSClass context) {
        super(el, context, ControllerIndex.INDEX_ID, "controller")
    }

    public ExtJSClass find() {
        ExtJSClass extJSClass = findDefaultListenerScope()
        if(extJSClass) {
            return extJSClass
        }

        return super.find()
    }

    /**
     * search for configuration with 'defaultListenerScope'. If resolve to 'true',
     * create singleton class that inherits view class config.
     *
     * @return ExtJSClass
     */
    private ExtJSClass findDefaultListenerScope() {
        PsiElement target = el
        while(target != null) {
            // Each pass moves to the next enclosing object literal, starting from the nearest. The
            // loop ends when none remains.
            target = PsiTreeUtil.getParentOfType(target, JSObjectLiteralExpression.class)
            if(target) {
                JSProperty prop = ((JSObjectLiteralExpression)target).findProperty("defaultListenerScope")
                PsiElement element = prop?.value
                // Compares the source text, so only the literal true matches, not an expression
                // that evaluates to true.
                if(element && element.text == "true") {
                    return createSingletonClass((JSObjectLiteralExpression)target)
                }
            }
        }

        return null
    }

    /**
     * create singleton class from config, and extend inferred view class.
     * @return ExtJSClass
     */
    private ExtJSClass createSingletonClass(JSObjectLiteralExpression config) {
        ExtJSClass cls = TypeInferencer.inferClass(config, context)
        return cls.extend(config)
    }
}
