Ext.define('MyApp.model.Base', {
    extend: 'Ext.data.Model',

    schema: {
        namespace: 'MyApp.model'
    }
});
