/**
 * @class Ext.Component
 * The base class of all widgets of the modern toolkit.
 */
Ext.define('Ext.Component', {
    extend: 'Ext.Base',

    xtype: 'component',

    config: {
        /**
         * @cfg {String/Object} html
         * Content to render inside the component.
         */
        html: null,

        /**
         * @cfg {Boolean} hidden
         * True to start hidden.
         */
        hidden: false,

        /**
         * @cfg {String/Object/Ext.app.ViewController} controller
         * The view controller of this component.
         */
        controller: null,

        /**
         * @cfg {String/Object/Ext.app.ViewModel} viewModel
         * The view model of this component.
         */
        viewModel: null
    },

    /**
     * @cfg {Object} listeners
     * Event handlers, keyed by event name.
     */
    listeners: null,

    /**
     * @cfg {Object} bind
     * Configs bound to view model values.
     */
    bind: null,

    /**
     * @event tap
     * Fires when the component is tapped.
     * @param {Ext.Component} this
     */

    /**
     * @method initialize
     * Sets the component up; subclasses override it and call callParent.
     * @template
     * @protected
     */
    initialize: function () {
        this.initialized = true;
    }
});
