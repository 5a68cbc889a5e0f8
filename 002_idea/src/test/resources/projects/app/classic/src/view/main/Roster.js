Ext.define('MyApp.view.main.Roster', {
    extend: 'Ext.grid.Panel',
    xtype: 'mainroster',

    store: {
        type: 'personnel'
    },

    columns: [
        { text: 'Name', dataIndex: 'name' }
    ]
});
