Ext.define('MyApp.view.shop.ShopController', {
    extend: 'Ext.app.ViewController',

    alias: 'controller.shop',

    onBuy: function () {
        this.lookupReference('orderGrid');
    },

    onSell: function () {
        this.getViewModel().set('price', 0);
    }
});
