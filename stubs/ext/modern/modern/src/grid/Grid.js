/**
 * @class Ext.grid.Grid
 * Shows the records of a store in rows and columns (modern toolkit).
 */
Ext.define('Ext.grid.Grid', {
    extend: 'Ext.Panel',

    xtype: 'grid',

    config: {
        /**
         * @cfg {Ext.data.Store/Object/String} store
         * The store whose records the grid shows.
         */
        store: null,

        /**
         * @cfg {Object[]} columns
         * The columns, each with a text and a dataIndex.
         */
        columns: null
    },

    /**
     * @event select
     * Fires when a record is selected.
     * @param {Ext.grid.Grid} this
     * @param {Ext.data.Model} record The selected record.
     */

    initialize: function () {
        this.callParent();
    }
});
