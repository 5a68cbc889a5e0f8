Ext.define('MyApp.view.insp.Deps', {
    extend: 'Ext.panel.Panel',

    requires: [
        'Ext.button.Button'
    ],

    makeStore: function () {
        return Ext.create('MyApp.model.Personnel');
    }
});
