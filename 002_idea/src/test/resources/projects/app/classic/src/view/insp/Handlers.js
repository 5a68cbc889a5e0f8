Ext.define('MyApp.view.insp.Handlers', {
    extend: 'Ext.panel.Panel',

    controller: 'main',

    listeners: {
        click: 'onMissing'
    }
});
