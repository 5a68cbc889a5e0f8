Ext.define('MyApp.view.shop.Shop', {
    extend: 'Ext.panel.Panel',
    xtype: 'shop',

    requires: [
        'MyApp.view.shop.ShopController'
    ],

    controller: 'shop',
    viewModel: 'shop',
    cls: 'shop-panel',

    bind: {
        title: '{price}'
    },

    listeners: {
        collapse: 'onSell'
    },

    items: [{
        xtype: 'grid',
        reference: 'orderGrid',
        store: 'orders',
        region: 'center',
        columns: [
            { text: 'Item', dataIndex: 'item' }
        ]
    }, {
        xtype: 'button',
        reference: 'buyButton',
        handler: 'onBuy'
    }],

    initComponent: function () {
        this.callParent();
        this.on('collapse', this.onCollapse);
        this.collapse();
        Ext.create('Ext.button.Button', { text: 'Buy' });
    }
});
