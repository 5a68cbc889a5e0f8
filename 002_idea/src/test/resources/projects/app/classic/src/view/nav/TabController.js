/**
 * The controller of the tab: it extends the main view's controller.
 */
Ext.define('MyApp.view.nav.TabController', {
    extend: 'MyApp.view.main.MainController',

    alias: 'controller.navtab',

    requires: [
        'MyApp.view.main.Main'
    ],

    views: ['main.Main'],

    /**
     * Selects the record, then lets the main controller do its part.
     */
    onItemSelected: function (sender, record) {
        this.callParent(arguments);
        this.lookupReference('people').on('select', this.onItemSelected, this);
    },

    onHide: function () {
        this.getView().addCls('nav-title');
    }
});
