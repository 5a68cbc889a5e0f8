/**
 * @class Ext.app.Controller
 * Controls a part of an application: it looks up components and listens to their events.
 */
Ext.define('Ext.app.Controller', {
    extend: 'Ext.Base',

    alias: 'controller.controller',

    config: {
        /**
         * @cfg {String} id
         * The id of this controller, by default its class name.
         */
        id: null,

        /**
         * @cfg {Object} refs
         * Getters for components, keyed by name, with selectors as values.
         */
        refs: null,

        /**
         * @cfg {Object} control
         * Event listeners for components, keyed by selector.
         */
        control: null
    },

    /**
     * @cfg {String[]} models
     * Model classes to load with this controller.
     */
    models: null,

    /**
     * @cfg {String[]} stores
     * Store classes to load with this controller.
     */
    stores: null,

    /**
     * @cfg {String[]} views
     * View classes to load with this controller.
     */
    views: null,

    /**
     * @method init
     * Called before the application launches.
     * @param {Ext.app.Application} application The application.
     * @template
     */
    init: function (application) {
    },

    /**
     * @method onLaunch
     * Called after the application has launched.
     * @param {Ext.app.Application} application The application.
     * @template
     */
    onLaunch: function (application) {
    },

    /**
     * @method getStore
     * Returns a store of the application.
     * @param {String} name The store's name or id.
     * @return {Ext.data.Store} The store.
     */
    getStore: function (name) {
        return Ext.data.StoreManager.lookup(name);
    }
});
