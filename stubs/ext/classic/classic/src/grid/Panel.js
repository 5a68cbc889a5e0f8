/**
 * @class Ext.grid.Panel
 * Shows the records of a store in rows and columns.
 */
Ext.define('Ext.grid.Panel', {
    extend: 'Ext.panel.Panel',

    alias: ['widget.gridpanel', 'widget.grid'],

    alternateClassName: 'Ext.grid.GridPanel',

    config: {
        /**
         * @cfg {Ext.data.Store/Object/String} store
         * The store whose records the grid shows.
         */
        store: null
    },

    /**
     * @cfg {Object[]} columns
     * The columns, each with a text and a dataIndex.
     */
    columns: null,

    /**
     * @cfg {Boolean} hideHeaders
     * True to hide the column headers.
     */
    hideHeaders: false,

    /**
     * @event select
     * Fires when a record is selected.
     * @param {Ext.grid.Panel} this
     * @param {Ext.data.Model} record The selected record.
     * @param {Number} index The row index.
     */

    /**
     * @event itemclick
     * Fires when a row is clicked.
     * @param {Ext.grid.Panel} this
     * @param {Ext.data.Model} record The record of the row.
     */

    initComponent: function () {
        this.columns = this.columns || [];
        this.callParent(arguments);
    },

    /**
     * @method getSelection
     * Returns the selected records.
     * @return {Ext.data.Model[]} The records.
     */
    getSelection: function () {
        return [];
    }
});
