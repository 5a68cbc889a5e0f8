Ext.define('MyApp.store.Personnel', {
    extend: 'Ext.data.Store',

    alias: 'store.personnel',

    model: 'MyApp.model.Personnel',

    data: [
        { name: 'Jean Luc', email: 'jeanluc.picard@enterprise.com', phone: '555-111-1111' },
        { name: 'Worf', email: 'worf.moghsson@enterprise.com', phone: '555-222-2222' }
    ]
});
