/**
 * @class Ext.app.Application
 * The application: it loads its controllers, stores and models, then calls launch.
 */
Ext.define('Ext.app.Application', {
    extend: 'Ext.app.Controller',

    /**
     * @cfg {String} name
     * The name of the application, also the root namespace of its classes.
     */
    name: null,

    /**
     * @cfg {String/String[]} controllers
     * The controllers to create when the application starts.
     */
    controllers: null,

    /**
     * @cfg {String/Object/Ext.Component} mainView
     * The view to create and show when the application launches.
     */
    mainView: null,

    /**
     * @event launch
     * Fires after the launch method has run.
     * @param {Ext.app.Application} application The application.
     */

    /**
     * @method launch
     * Called when the page has loaded and all classes are ready.
     * @param {String} profile The name of the active profile.
     * @template
     */
    launch: function (profile) {
    },

    /**
     * @method getApplication
     * Returns this application.
     * @return {Ext.app.Application} this
     */
    getApplication: function () {
        return this;
    },

    init: function (application) {
        this.callParent([application]);
    }
});
