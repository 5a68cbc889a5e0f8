/*
 * An ExtJS class whose property lookup ignores the criteria and returns every stored property.
 */
package com.sencha.idea.model

class ReferencesObject extends ExtJSClass {
    Map<String, Property> properties = [:]

    Map<String, AbstractProperty> findProperties(Map criteria) {
        return properties
    }
}
