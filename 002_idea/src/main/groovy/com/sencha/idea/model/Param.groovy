/*
 * Models a parameter parsed from a JSDoc tag, nests dotted sub-options under their parent
 * parameter, and renders either form for display.
 */
package com.sencha.idea.model

import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.sencha.idea.util.PsiUtil
import groovy.transform.CompileStatic

@CompileStatic
class Param {
    String type
    String name
    Map<String, Param> options = new HashMap<String, Param>()

    String getPresentableText() {
        // With options, the parameter shows as {name:type, ...} instead of its own type and name.
        if (options.size() > 0) {
            "{" + options.values().collect { it.type ? it.name + ":" + it.type : it.name }.join(", ") + "}"
        }
        else {
            type ? type + " " + name : name
        }
    }

    static void fromJSDocTag(JSDocTag tag, Map<String, Param> params) {
        if (!tag.docCommentData) {
            return
        }

        // Strips brackets and defaults, e.g. [cfg.size=10] becomes cfg.size.
        String name = tag.docCommentData.text.replaceAll('[\\[\\]]','').replaceAll("=.*", "")
        Param param = new Param()
        param.name = name
        param.type = PsiUtil.getType(tag)

        // A sub-option attaches only to a parent already in params, under its shortened name;
        // otherwise it is not stored.
        if (param.name.contains('.')) {
            // if this is a sub-option
            for (Param p in params.values()) {
                if (param.name.startsWith(p.name + ".")) {
                    param.name = param.name.replace(p.name + ".", "")
                    p.options[param.name] = param
                }
            }
        }
        else {
            params[param.name] = param
        }
    }
}
