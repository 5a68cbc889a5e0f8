Ext.define('MyApp.view.shop.ShopModel', {
    extend: 'Ext.app.ViewModel',

    alias: 'viewmodel.shop',

    data: {
        price: 10,
        customer: {
            name: 'Worf'
        }
    },

    stores: {
        openOrders: {
            type: 'orders'
        }
    },

    formulas: {
        total: function (get) {
            return get('price');
        }
    }
});
