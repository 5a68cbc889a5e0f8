/**
 * @class Ext.Component
 * The base class of all widgets of the classic toolkit.
 */
Ext.define('Ext.Component', {
    extend: 'Ext.Base',

    alias: ['widget.component', 'widget.box'],

    config: {
        /**
         * @cfg {String/Object} region
         * Where the component goes in a border layout.
         */
        region: null,

        /**
         * @cfg {String/Object/Ext.app.ViewController} controller
         * The view controller of this component, by alias or config.
         */
        controller: null,

        /**
         * @cfg {String/Object/Ext.app.ViewModel} viewModel
         * The view model of this component, by alias or config.
         */
        viewModel: null
    },

    /**
     * @cfg {String} itemId
     * An id unique among the component's siblings.
     */
    itemId: null,

    /**
     * @cfg {Number/String} width
     * The width of the component.
     */
    width: null,

    /**
     * @cfg {Number/String} height
     * The height of the component.
     */
    height: null,

    /**
     * @cfg {Boolean} hidden
     * True to render the component hidden.
     */
    hidden: false,

    /**
     * @cfg {String/Object} html
     * Content to render inside the component.
     */
    html: '',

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
     * @cfg {String} reference
     * The name a view controller finds this component under.
     */
    reference: null,

    /**
     * @event show
     * Fires after the component is shown.
     * @param {Ext.Component} this
     */

    /**
     * @event hide
     * Fires after the component is hidden.
     * @param {Ext.Component} this
     */

    /**
     * @event render
     * Fires after the component is rendered.
     * @param {Ext.Component} this
     */

    /**
     * @method initComponent
     * Sets the component up; subclasses override it and call callParent.
     * @template
     * @protected
     */
    initComponent: function () {
        this.rendered = false;
    },

    /**
     * @method show
     * Shows the component.
     * @return {Ext.Component} this
     */
    show: function () {
        this.hidden = false;
        return this;
    },

    /**
     * @method hide
     * Hides the component.
     * @return {Ext.Component} this
     */
    hide: function () {
        this.hidden = true;
        return this;
    },

    /**
     * @method up
     * Finds an ancestor matching a selector.
     * @param {String} selector The selector.
     * @return {Ext.Component} The ancestor, or null.
     */
    up: function (selector) {
        return null;
    }
});
