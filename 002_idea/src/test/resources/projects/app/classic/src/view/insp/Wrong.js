Ext.define('MyApp.view.insp.Right', {
    extend: 'Ext.panel.Panel'
});
