Ext.define('MyApp.view.shop.ShopForm', {
    extend: 'Ext.panel.Panel',
    requires: ['Ext.b'],
    viewModel: 'shop',

    bind: {
        title: '{pr}',
        html: pr,
        hidden: ''
    },

    items: [{
        xtype: gr
    }],

    coll
});
