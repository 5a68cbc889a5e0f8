/**
 * @class Ext.app.ViewModel
 * Holds the data and stores a view binds to.
 */
Ext.define('Ext.app.ViewModel', {
    extend: 'Ext.Base',

    alias: 'viewmodel.default',

    config: {
        /**
         * @cfg {Object} data
         * The data to bind to.
         */
        data: true,

        /**
         * @cfg {Object} formulas
         * Values computed from other values, keyed by name.
         */
        formulas: null,

        /**
         * @cfg {Object} stores
         * Stores to create, keyed by name.
         */
        stores: null
    },

    /**
     * @method get
     * Returns a value of this view model.
     * @param {String} path The name of the value, dots allowed.
     * @return {Object} The value.
     */
    get: function (path) {
        return this.getData()[path];
    },

    /**
     * @method set
     * Sets a value of this view model.
     * @param {String} path The name of the value.
     * @param {Object} value The new value.
     */
    set: function (path, value) {
        this.getData()[path] = value;
    },

    /**
     * @method getStore
     * Returns a store of this view model.
     * @param {String} key The store's name.
     * @return {Ext.data.Store} The store.
     */
    getStore: function (key) {
        return null;
    }
});
