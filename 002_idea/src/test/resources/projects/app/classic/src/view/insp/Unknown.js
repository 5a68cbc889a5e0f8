Ext.define('MyApp.view.insp.Unknown', {
    extend: 'MyApp.view.Nowhere'
});
