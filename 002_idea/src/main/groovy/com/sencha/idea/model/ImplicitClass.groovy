/*
 * Supplies an ExtJSClass whose configs and properties come from lists set on it, not from parsed
 * JSDoc. findAllProperties turns each list into a map keyed by property name.
 */
package com.sencha.idea.model

import com.intellij.lang.javascript.psi.JSProperty

/**
 * Class whose configs, instance properties and static properties are given directly as lists
 * instead of being read from JSDoc.
 */
public class ImplicitClass extends ExtJSClass {
    private List<? extends AbstractProperty> configs
    List<? extends AbstractProperty> instanceProperties
    List<? extends AbstractProperty> staticProperties

    String valueClassName

    @Override
    protected void findAllProperties() {
        this._instanceProperties = nameMap(instanceProperties)
        this._staticProperties = nameMap(staticProperties)
        this._configs = nameMap(configs)
    }

    /**
     * A null list gives an empty map; when two properties share a name, the later one in the list
     * wins.
     */
    private Map<String, AbstractProperty> nameMap(List<? extends AbstractProperty> properties) {

        if (properties == null) {
            return [:]
        }

        HashMap<String, AbstractProperty> result = new HashMap<String, AbstractProperty>()

        for (AbstractProperty property : properties) {
            result[property.name] = property
        }

        return result
    }

    public Map<String, JSProperty> getConfigs() {
        return null
    }

    /**
     * Stores the list that findAllProperties later maps into the configs lookup.
     */
    public void setConfigs(List<? extends AbstractProperty> configs) {
        this.configs = configs
    }
}
