Ext.define('MyApp.model.Order', {
    extend: 'Ext.data.Model',

    fields: [
        { name: 'item', type: 'string' },
        { name: 'quantity', type: 'int' },
        'paid'
    ]
});
