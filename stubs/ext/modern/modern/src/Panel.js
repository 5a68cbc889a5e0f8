/**
 * @class Ext.Panel
 * A container with a header and a body.
 */
Ext.define('Ext.Panel', {
    extend: 'Ext.Component',

    xtype: 'panel',

    alternateClassName: 'Ext.panel.Panel',

    config: {
        /**
         * @cfg {String} title
         * The text of the panel's header.
         */
        title: null,

        /**
         * @cfg {Object/Object[]} items
         * The child components of the panel.
         */
        items: null
    },

    initialize: function () {
        this.callParent();
    }
});
