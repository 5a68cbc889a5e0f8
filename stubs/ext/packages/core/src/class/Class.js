/**
 * @class Ext.Class
 * Creates classes from the configuration object given to Ext.define. The members below are
 * the keys that object understands.
 */
(function () {
    Ext.Class = function (Class, data, onCreated) {
        return Class;
    };

    /**
     * @cfg {String} extend
     * The name of the class this one extends.
     */

    /**
     * @cfg {String/String[]} alias
     * Short names of this class, like 'widget.mypanel'.
     */

    /**
     * @cfg {String/String[]} xtype
     * Short names of this component for use in items, like 'mypanel'.
     */

    /**
     * @cfg {String[]} requires
     * Classes that have to be loaded before this class is created.
     */

    /**
     * @cfg {String[]} uses
     * Classes this class uses, loaded after it is created.
     */

    /**
     * @cfg {Object} config
     * Configs with generated getters and setters.
     */

    /**
     * @cfg {String[]/Object} mixins
     * Classes whose members are mixed into this class.
     */

    /**
     * @cfg {Boolean} singleton
     * When true, the only instance of this class is created right away.
     */

    /**
     * @cfg {Object} statics
     * Static members of this class.
     */

    /**
     * @cfg {String/String[]} alternateClassName
     * Other names of this class.
     */

    /**
     * @cfg {String} override
     * The name of the class this one overrides.
     */
})();
