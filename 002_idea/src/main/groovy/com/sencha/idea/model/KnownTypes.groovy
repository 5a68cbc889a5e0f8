/*
 * Static lookup tables of Ext JS framework knowledge: declared types of particular configs,
 * allowed string values, extra config declarations, toolbar shorthand strings, ad-hoc object
 * shapes, and the alias prefixes that certain config names imply. TYPES and ENUMS are keyed by
 * "ClassName#configName", CONFIGS by class name, and the other tables by a bare string. TYPES and
 * CLASSES are linked only by exact string equality: a Type name such as "Object[<platform>:
 * Object]" is also a CLASSES key, so changing one spelling without the other breaks the link. In
 * CMD_AUTO_DEPENDENCIES several config names share one entry shape; for example tbar, bbar and
 * dockedItems all pair the "widget." prefix with xtype and a default of "toolbar". No code runs
 * here, and the tables are built once when the interface is initialised.
 */
package com.sencha.idea.model

/**
 * Groovy makes each field of an interface public, static and final, so every table is one shared
 * constant reached as KnownTypes.NAME. The final applies only to the reference: the map literals
 * build ordinary LinkedHashMaps that keep insertion order and whose contents any caller can still
 * change, with the change seen by every reader.
 */
interface KnownTypes {

    /**
     * Each value names the class or object shape that the config's value is typed as. Where
     * displayName is given, it holds separate text, such as "String/Object" for
     * Ext.data.Model#schema, so name and displayName can differ for the same entry.
     */
    Map<String, Type> TYPES = [
            "Ext.data.Model#fields"                : new Type(name: "Ext.data.field.Field"),
            "Ext.data.Model#schema"                : new Type(name: "Ext.data.schema.Schema", displayName: "String/Object"),
            "Ext.panel.Panel#buttons"              : new Type(name: "Ext.button.Button", displayName: "Object/Object[]"),
            "Ext.Class#platformConfig"             : new Type(name: "Object[<platform>: Object]"),
            "Ext.mixin.Responsive#responsiveConfig": new Type(name: "Object[<expression>: Object]")
    ]

    /**
     * Each list holds the string literals given for that config, in a fixed order; for example,
     * "Ext.Component#region" lists the four compass names and "center". A key that is not present
     * returns null from the map, not an empty list.
     */
    Map<String, List<String>> ENUMS = [
            "Ext.data.field.Field#type": ["auto", "string", "int", "number", "boolean", "date"],
            "Ext.Component#region"     : ["north", "south", "east", "west", "center"]
    ]

    /**
     * Keyed by plain class name, not "Class#config". Each Config repeats its declaringClass, which
     * here equals the key. Its default "auto" is also the first entry of the ENUMS list for
     * "Ext.data.field.Field#type", so the two tables should be kept in step.
     */
    Map<String, List<Config>> CONFIGS = [
            "Ext.data.field.Field": [
                    new Config(name: "type", declaringClass: "Ext.data.field.Field", defaultValue: "auto",
                            access: Access.PUBLIC, type: "String")
            ]
    ]

    /**
     * Maps shorthand strings used in place of item objects to the type names they stand for: "-"
     * to "tbseparator", "->" to "tbfill", and a single space " " to "tbspacer". Keys match
     * exactly, so two spaces or " ->" have no entry.
     */
    Map<String, String> KNOWN_SHORTCUTS = [
            "-" : "tbseparator",
            "->": "tbfill",
            " " : "tbspacer"
    ]

    // Ad-hoc classes named by the types above, with the configs they accept
    Map<String, ImplicitClass> CLASSES = [
            "Object[<platform>: Object]"  : new ImplicitClass(configs: [
                    new Config(name: "phone", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "tablet", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "desktop", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "safari", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "chrome", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "windows", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "firefox", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "ios", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "android", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "blackberry", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object"),
                    new Config(name: "tizen", declaringClass: "Ext.platformTags", access: Access.PUBLIC, type: "Object")
            ]),
            "Object[<expression>: Object]": new ImplicitClass()
    ]

    /**
     * Dependencies implied by certain config names, keyed by config name.
     */
    Map<String, CmdAutoDependency> CMD_AUTO_DEPENDENCIES = [
            "plugins"           : new CmdAutoDependency(aliasPrefix: "plugin.", typeProperty: "ptype"),
            "features"          : new CmdAutoDependency(aliasPrefix: "feature.", typeProperty: "ftype"),
            "items"             : new CmdAutoDependency(aliasPrefix: "widget.", typeProperty: "xtype", defaultTypeProperty: "defaultType"),
            "componentLayout"   : new CmdAutoDependency(aliasPrefix: "layout.", defaultType: "auto"),
            "layout"            : new CmdAutoDependency(aliasPrefix: "layout.", defaultType: "auto"),
            "triggers"          : new CmdAutoDependency(aliasPrefix: "trigger.", isKeyedObject: true),
            "overflowHandler"   : new CmdAutoDependency(aliasPrefix: "box.overflow."),
            "dockedItems"       : new CmdAutoDependency(aliasPrefix: "widget.", typeProperty: "xtype", defaultType: "toolbar"),
            "tbar"              : new CmdAutoDependency(aliasPrefix: "widget.", typeProperty: "xtype", defaultType: "toolbar"),
            "bbar"              : new CmdAutoDependency(aliasPrefix: "widget.", typeProperty: "xtype", defaultType: "toolbar"),
            "fbar"              : new CmdAutoDependency(aliasPrefix: "widget.", typeProperty: "xtype", defaultType: "toolbar"),
            "lbar"              : new CmdAutoDependency(aliasPrefix: "widget.", typeProperty: "xtype", defaultType: "toolbar"),
            "rbar"              : new CmdAutoDependency(aliasPrefix: "widget.", typeProperty: "xtype", defaultType: "toolbar"),
            "navigationModel"   : new CmdAutoDependency(aliasPrefix: "view.navigation."),
            "selectionModel"    : new CmdAutoDependency(aliasPrefix: "selection."),
            "selModel"          : new CmdAutoDependency(aliasPrefix: "selection."),
            "proxy"             : new CmdAutoDependency(aliasPrefix: "proxy.", defaultPropertyName: "defaultProxyType"),
            "reader"            : new CmdAutoDependency(aliasPrefix: "reader.", defaultPropertyName: "defaultReaderType"),
            "writer"            : new CmdAutoDependency(aliasPrefix: "writer.", defaultPropertyName: "defaultWriterType"),
            "viewModel"         : new CmdAutoDependency(aliasPrefix: "viewmodel."),
            "controller"        : new CmdAutoDependency(aliasPrefix: "controller."),
            "model"             : new CmdAutoDependency(aliasPrefix: "model."),
            "store"             : new CmdAutoDependency(aliasPrefix: "store.", defaultType: "store"),
            "header"            : new CmdAutoDependency(aliasPrefix: "widget.", defaultType: "header"),
            "buttons"           : new CmdAutoDependency(aliasPrefix: "widget.", defaultType: "button"),
            "axes"              : new CmdAutoDependency(aliasPrefix: "axis."),
            "interactions"      : new CmdAutoDependency(aliasPrefix: "interaction."),
            "series"            : new CmdAutoDependency(aliasPrefix: "series."),
            "identifier"        : new CmdAutoDependency(aliasPrefix: "data.identifier."),
            "validators"        : new CmdAutoDependency(aliasPrefix: "data.validator.", isKeyedObject: true),
            "controllers"       : new CmdAutoDependency(aliasPrefix: "controller.", mvc: true, blame: "all"),
            "stores"            : new CmdAutoDependency(aliasPrefix: "store.", mvc: true, isKeyedObject: true, defaultType: "store"),
            "models"            : new CmdAutoDependency(aliasPrefix: "model.", mvc: true, blame: "all"),
            "views"             : new CmdAutoDependency(aliasPrefix: "view.", mvc: true, blame: "all"),
            "profiles"          : new CmdAutoDependency(aliasPrefix: "profile.", mvc: true, blame: "all"),
            "autoCreateViewport": new CmdAutoDependency(aliasPrefix: "view.", mvc: true, requires: ["Ext.plugin.Viewport"])
    ]
}
