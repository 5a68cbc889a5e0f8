/**
 * @class Ext.Button
 * A tappable button (modern toolkit).
 */
Ext.define('Ext.Button', {
    extend: 'Ext.Component',

    xtype: 'button',

    config: {
        /**
         * @cfg {String} text
         * The text of the button.
         */
        text: null,

        /**
         * @cfg {Function/String} handler
         * Called when the button is tapped; a string names a view controller method.
         */
        handler: null
    },

    initialize: function () {
        this.callParent();
    }
});
