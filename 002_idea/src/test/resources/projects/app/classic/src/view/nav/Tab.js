/**
 * A main view with a controller of its own.
 */
Ext.define('MyApp.view.nav.Tab', {
    extend: 'MyApp.view.main.Main',
    xtype: 'navtab',

    controller: 'navtab',

    cls: 'nav-title',

    items: [{
        xtype: 'mainlist',
        reference: 'people',
        store: 'Personnel'
    }],

    initComponent: function () {
        this.callParent();
    }
});
