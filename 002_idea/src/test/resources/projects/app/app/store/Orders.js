Ext.define('MyApp.store.Orders', {
    extend: 'Ext.data.Store',

    alias: 'store.orders',

    storeId: 'orders',

    model: 'MyApp.model.Order'
});
