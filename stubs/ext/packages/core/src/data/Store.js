/**
 * @class Ext.data.Store
 * A client-side collection of records.
 */
Ext.define('Ext.data.Store', {
    extend: 'Ext.Base',

    alias: 'store.store',

    requires: [
        'Ext.data.Model'
    ],

    config: {
        /**
         * @cfg {String/Ext.data.Model} model
         * The model of the records in this store.
         */
        model: null,

        /**
         * @cfg {Object[]/Ext.data.Model[]} data
         * Records to load right away.
         */
        data: null,

        /**
         * @cfg {Boolean} autoLoad
         * When true, the store loads when it is created.
         */
        autoLoad: false,

        /**
         * @cfg {Number} pageSize
         * The number of records in one page.
         */
        pageSize: 25
    },

    /**
     * @event load
     * Fires when records have been loaded.
     * @param {Ext.data.Store} this
     * @param {Ext.data.Model[]} records The loaded records.
     * @param {Boolean} successful True when the load succeeded.
     */

    /**
     * @event datachanged
     * Fires when records are added, removed or sorted.
     * @param {Ext.data.Store} this
     */

    /**
     * @method load
     * Loads records through the proxy.
     * @param {Object/Function} [options] Options or a callback.
     * @return {Ext.data.Store} this
     */
    load: function (options) {
        return this;
    },

    /**
     * @method getCount
     * Returns the number of records in the store.
     * @return {Number} The count.
     */
    getCount: function () {
        return 0;
    },

    /**
     * @method add
     * Adds records to the store.
     * @param {Ext.data.Model[]/Object[]} records The records.
     * @return {Ext.data.Model[]} The added records.
     */
    add: function (records) {
        return records;
    }
});
