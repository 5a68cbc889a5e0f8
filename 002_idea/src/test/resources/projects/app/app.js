/*
 * This file launches the application by asking Ext JS to create and launch() the
 * Application class.
 */
Ext.application({
    extend: 'MyApp.Application',

    name: 'MyApp',

    requires: [
        'MyApp.*'
    ],

    mainView: 'MyApp.view.main.Main'
});
