/*
 * Builds an event model from a JSDoc comment that has an @event tag, collecting its @param tags
 * into an ordered map keyed by name. When the comment also has an @inheritdoc tag, getParams
 * ignores the stored map and looks up the params of the referenced event through the index on
 * every call.
 */
package com.sencha.idea.model

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.util.PsiUtil

public class Event extends AbstractProperty {

    Map<String, Param> params = new LinkedHashMap<String, Param>()

    String inheritedFrom

    public static Event from(JSDocComment comment, ExtJSClass cls) {

        JSDocTag[] tags = comment.tags

        JSDocTag eventTag = tags.find {
            it.name == 'event'
        }

        // Comments without a named @event tag give null, so callers must skip them.
        if (!eventTag) {
            return null
        }

        String eventName = eventTag.value?.text

        if (!eventName) {
            return null
        }

        Event event = new Event(
            name: eventName,
            declaringClass: cls.name,
            declaration: eventTag,
            inheritedFrom: PsiUtil.getDocPropertyName(tags.find {it.name == 'inheritdoc'})
        )

        // The map is attached to the event before the params are parsed, so whatever fromJSDocTag
        // records in it is what the event returns.
        LinkedHashMap<String, Param> params = new LinkedHashMap<String, Param>()
        event.params = params

        tags.findAll {
            it.name == 'param'
        }.each {
            Param.fromJSDocTag(it, params)
        }

        return event
    }

    Map<String, Param> getParams() {

        if (this.inheritedFrom) {

            // format is <classname>#<event>
            String[] parts = this.inheritedFrom.split('#')
            String className = this.declaringClass
            String event = parts[0]

            // For 'Ext.Panel#show', the class is Ext.Panel and the event is show; for '#show', the
            // declaring class is kept; with no '#', the whole value names an event on the
            // declaring class.
            if (parts.length == 2) {
                // if the first part is not empty
                // it should be the classname
                if (!parts[0].isEmpty()) {
                    className = parts[0]
                }
                event = parts[1]
            }

            ExtJSClass cls = SenchaIndexUtil.findClass(this.declaration.project, className)

            // A class the index can't find yields an empty map, not null.
            return cls ? cls.findEvents()[event].params : new HashMap<String, Param>()
        }

        params
    }
}
