Ext.define('MyApp.store.Customers', {
    extend: 'Ext.data.Store',

    alias: 'store.customers',

    storeId: 'customers',

    model: 'MyApp.model.Personnel'
});
