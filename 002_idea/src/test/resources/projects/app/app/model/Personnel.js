Ext.define('MyApp.model.Personnel', {
    extend: 'MyApp.model.Base',

    fields: [
        { name: 'name', type: 'string' },
        { name: 'email', type: 'string' },
        { name: 'phone', type: 'string' }
    ]
});
