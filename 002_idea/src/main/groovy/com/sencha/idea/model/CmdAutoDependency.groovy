/*
 * Plain settings bean with no behaviour of its own, found by config name through
 * AbstractProperty.getCmdAutoDependencies. Its fields describe how a config's value maps to
 * classes that must be required. Only typeProperty and defaultTypeProperty have defaults, 'type'
 * and 'defaultType'; the other strings start null and the flags false. An entry therefore needs to
 * set only the fields that differ.
 */
package com.sencha.idea.model

class CmdAutoDependency {

    /**
     * Classes having this alias prefix are added to framework requires
     */
    String aliasPrefix
    /**
     * Name of property that contains the type
     */
    String typeProperty = "type"

    /**
     * If the config doesn't have the name typeProperty, this property provides the name of the property that
     * defaults to typeProperty.
     */
    String defaultTypeProperty = "defaultType"

    /**
     * Default value of type property.
     */
    String defaultType

    /**
     * Default property name if configuration is an object rather than an array.
     * Enclosing quotes are omitted.
     * If this isn't set, object form is not accepted for this config
     */
    String defaultPropertyName

    /**
     * If set to true, the class of the referenced item will be added to requires.
     * Otherwise, it is an alias.
     */
    boolean mvc = false

    /**
     * Specifies that the mentioned classes are required only if the given class is required
     */
    String blame

    /**
     * If true, the configuration value is a list of names, with the qualified name as a key and config object as value
     */
    boolean isKeyedObject = false

    /**
     * List of classes or class prefixes that should be required if the config is present on the class
     */
    List<String> requires
}
