Ext.define('MyApp.view.insp.Good', {
    extend: 'Ext.panel.Panel',

    initComponent: function () {
        this.callParent();
    }
});
