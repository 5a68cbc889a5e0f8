/**
 * @class Ext.app.ViewController
 * A controller tied to one view; the view's listeners name its methods.
 */
Ext.define('Ext.app.ViewController', {
    extend: 'Ext.Base',

    alias: 'controller.controller',

    config: {
        /**
         * @cfg {Object} control
         * Event listeners for the view's components, keyed by selector.
         */
        control: null,

        /**
         * @cfg {Object} listen
         * Event listeners for other event domains.
         */
        listen: null
    },

    /**
     * @method init
     * Called when the view is created, before it is initialized.
     * @param {Ext.Component} view The view.
     * @template
     */
    init: function (view) {
    },

    /**
     * @method getView
     * Returns the view of this controller.
     * @return {Ext.Component} The view.
     */
    getView: function () {
        return this.view;
    },

    /**
     * @method lookupReference
     * Returns the component of the view with the given reference.
     * @param {String} key The reference name.
     * @return {Ext.Component} The component, or null.
     */
    lookupReference: function (key) {
        return null;
    },

    /**
     * @method getViewModel
     * Returns the view model of the view.
     * @return {Ext.app.ViewModel} The view model.
     */
    getViewModel: function () {
        return this.view ? this.view.getViewModel() : null;
    }
});
