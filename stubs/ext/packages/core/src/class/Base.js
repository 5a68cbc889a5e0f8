/**
 * @class Ext.Base
 * The root of all classes created with Ext.define. Every class inherits these members.
 */
Ext.define('Ext.Base', {

    /**
     * @property {Boolean} isInstance
     * Always true on instances, so they can be told apart from classes.
     * @readonly
     */
    isInstance: true,

    /**
     * @method initConfig
     * Initializes the configuration of this instance from the given object.
     * @param {Object} instanceConfig The configuration values.
     * @return {Ext.Base} this
     * @protected
     */
    initConfig: function (instanceConfig) {
        this.config = instanceConfig || {};
        return this;
    },

    /**
     * @method callParent
     * Calls the overridden method of the superclass.
     * @param {Array/Arguments} args The arguments to pass on.
     * @return {Object} The value the overridden method returns.
     * @protected
     */
    callParent: function (args) {
        return undefined;
    },

    /**
     * @method getInitialConfig
     * Returns the configuration this instance was created with.
     * @param {String} [name] The name of one config to return.
     * @return {Object} The whole configuration, or the value of the named config.
     */
    getInitialConfig: function (name) {
        return name ? this.config[name] : this.config;
    },

    /**
     * @method destroy
     * Releases what this instance holds.
     */
    destroy: function () {
        this.destroyed = true;
    }
});
