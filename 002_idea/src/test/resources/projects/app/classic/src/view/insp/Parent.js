Ext.define('MyApp.view.insp.Parent', {
    extend: 'Ext.panel.Panel',

    initComponent: function () {
        this.title = 'x';
    }
});
