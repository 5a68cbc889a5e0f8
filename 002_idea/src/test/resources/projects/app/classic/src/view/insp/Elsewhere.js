Ext.define('MyApp.view.other.Elsewhere', {
    extend: 'Ext.panel.Panel'
});
