/*
 * Base data holder for a member of an Ext JS class model, carrying its declaration, documentation
 * and flags, while subclasses supply presentable text. Type lookups consult KnownTypes first, and
 * access falls back to a rule based on doc comments.
 */
package com.sencha.idea.model

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment

abstract class AbstractProperty {
    String name
    String declaringClass
    JSElement declaration
    String type
    Access access
    boolean hide = false
    String aliasOf
    String member
    String defaultValue
    boolean deprecated = false
    boolean removed = false
    boolean isStatic = false
    boolean inheritable = false
    JSDocComment docComment
    boolean hasGetterAndSetter = false
    boolean readonly = false

    String getPresentableText() {
        return ""
    }

    String getType () {
        // The lookup key joins class and member, e.g. "Ext.panel.Panel#items"; a known entry's
        // name wins over the declared type, which may itself be null.
        return KnownTypes.TYPES["${declaringClass}#${name}".toString()]?.name ?: type
    }

    String getTypeDisplay () {
        return KnownTypes.TYPES["${declaringClass}#${name}".toString()]?.displayName ?: type
    }

    Access getEffectiveAccess () {
        if (access) {
            return access
        }

        // Without an explicit access, undocumented members of classes named "Ext." are treated as
        // private and all others as public.
        if (!docComment && declaringClass.startsWith("Ext.")) {
            return Access.PRIVATE
        }

        return Access.PUBLIC
    }

    CmdAutoDependency getCmdAutoDependencies () {
        // Keyed by member name alone, so every class's member of that name shares the same entry.
        return KnownTypes.CMD_AUTO_DEPENDENCIES[name]
    }
}
