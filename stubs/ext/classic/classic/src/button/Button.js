/**
 * @class Ext.button.Button
 * A clickable button.
 */
Ext.define('Ext.button.Button', {
    extend: 'Ext.Component',

    alias: 'widget.button',

    alternateClassName: 'Ext.Button',

    config: {
        /**
         * @cfg {String} text
         * The text of the button.
         */
        text: ''
    },

    /**
     * @cfg {Function/String} handler
     * Called when the button is clicked; a string names a view controller method.
     */
    handler: null,

    /**
     * @cfg {String} iconCls
     * A CSS class that shows an icon.
     */
    iconCls: null,

    /**
     * @cfg {Boolean} disabled
     * True to start disabled.
     */
    disabled: false,

    /**
     * @event click
     * Fires when the button is clicked.
     * @param {Ext.button.Button} this
     * @param {Event} e The click event.
     */

    initComponent: function () {
        this.pressed = false;
        this.callParent();
    },

    /**
     * @method setHandler
     * Sets the click handler.
     * @param {Function} handler The handler.
     * @param {Object} [scope] The scope of the handler.
     * @return {Ext.button.Button} this
     */
    setHandler: function (handler, scope) {
        this.handler = handler;
        this.scope = scope;
        return this;
    }
});
