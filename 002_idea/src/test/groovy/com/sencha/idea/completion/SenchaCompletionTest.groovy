/*
 * Runs code completion at given places of the test project in a separate IDE process. It checks
 * the items listed, many followed by the class that supplies them in brackets, and, when an item
 * is chosen, the edited line and the caret. Each "complete FILE L:C [ITEM]" command prints one
 * place's result, so the assertions rely on exact line and column numbers in the test project's
 * files.
 */
package com.sencha.idea.completion

import com.sencha.idea.StartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SenchaCompletionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    /**
     * Places are given as line:column in this file, so an edit to Shop.js in the test project
     * shifts every place below it.
     */
    static final String SHOP = 'classic/src/view/shop/Shop.js'

    /**
     * Each call copies a fresh test project and runs all its places in one IDE process. An
     * inserted item edits its line, so a later place on that line must allow for the text added.
     */
    private String complete(String... places) {
        StartRunner.run(StartRunner.project(tmp.root, 'app'), places.collect { "complete $it".toString() } as String[])
    }

    @Test
    void classNamesAndAliasesInStringsComeFromTheIndexes() {
        // Runs of newline-joined items check the order items are printed in, not just their
        // presence.
        String out = complete("$SHOP 2:14", "$SHOP 39:21", "$SHOP 22:17", "$SHOP 9:18", "$SHOP 10:17",
                'app/store/Orders.js 8:13', 'app/Application.js 12:10')
        // extend: class names and alternate names, no widget aliases; Ext.create: widget aliases too
        assert out.contains('Ext.Panel\nExt.panel.Panel\n')
        assert out.contains('MyApp.view.shop.ShopModel\nExt.app.Application\n')
        assert out.contains('MyApp.view.shop.ShopModel\nwidget.box\nwidget.button\n')
        // containsAll on single lines checks alias and controller items without depending on what
        // lies between them.
        List<String> lines = out.readLines()
        assert lines.containsAll(['grid  [Ext.grid.Panel]', 'mainlist  [MyApp.view.main.List]', 'panel  [Ext.panel.Panel]', 'shop  [MyApp.view.shop.Shop]'])
        assert lines.containsAll(['main  [MyApp.view.main.MainController]', 'shop  [MyApp.view.shop.ShopController]'])
        assert lines.containsAll(['main  [MyApp.view.main.MainModel]', 'shop  [MyApp.view.shop.ShopModel]'])
        assert out.contains('Base\nMyApp.model.Base\nMyApp.model.Order\nMyApp.model.Personnel\nPersonnel\n')
        assert out.contains('Customers  [MyApp.store.Customers]\nOrders  [MyApp.store.Orders]\nPersonnel  [MyApp.store.Personnel]\n')
    }

    @Test
    void propertyKeysOfferConfigsOfTheClassAndItsParents() {
        // The places are the Ext.define body, an xtype object literal, an Ext.create config, a
        // listeners object and a this. member access, as the comments below list.
        String out = complete("$SHOP 3:5", "$SHOP 23:9", "$SHOP 39:43", "$SHOP 18:9", "$SHOP 38:14")
        // Ext.define body: the configs of Ext.Class and the inherited ones
        assert out.contains('alias  [Ext.Class]\nalternateClassName  [Ext.Class]\nbind  [Ext.Component]\nbuttons  [Ext.panel.Panel]\n')
        assert out.contains('width  [Ext.Component]\nxtype  [Ext.Class]\n')
        // object literal of an xtype, then an Ext.create config
        assert out.contains('collapsible  [Ext.panel.Panel]\ncolumns  [Ext.grid.Panel]\n')
        assert out.contains('store  [Ext.grid.Panel]\ntitle  [Ext.panel.Panel]\nviewModel  [Ext.Component]\nwidth  [Ext.Component]\nxclass\n')
        assert out.contains('disabled  [Ext.button.Button]\nhandler  [Ext.button.Button]\n')
        // listeners keys: the events and scope; this.: methods including generated accessors
        assert out.contains('render  [Ext.Component]\nscope  [Object]\nshow  [Ext.Component]\n')
        assert out.contains('callParent  [Object]\ncollapse  [Ext.panel.Panel]\n')
        assert out.contains('getTitle  [String]\n')
    }

    @Test
    void valuesComeFromStoresModelsControllersViewModelsCssAndViews() {
        // Expected values include store ids, a model's field names, ShopController's methods,
        // view-model data, stores and formulas, CSS classes, references, border region names and
        // events.
        String out = complete("$SHOP 24:17", "$SHOP 27:41", "$SHOP 32:19", "$SHOP 14:18", "$SHOP 11:12",
                'classic/src/view/shop/ShopController.js 7:30', "$SHOP 25:18", "$SHOP 37:18")
        assert out.contains('customers  [MyApp.store.Customers]\norders  [MyApp.store.Orders]\n')
        assert out.contains('item\npaid\nquantity\n')
        assert out.contains('onBuy  [MyApp.view.shop.ShopController]\nonSell  [MyApp.view.shop.ShopController]\n')
        assert out.contains('customer.name  [shop.data]\nopenOrders  [shop.stores]\nprice  [shop.data]\ntotal  [shop.formulas]\n')
        assert out.contains('shop-panel\nshop-total\nshop-warning\n')
        assert out.contains('buyButton\norderGrid\n')
        assert out.contains('center\neast\nnorth\nsouth\nwest\n')
        assert out.contains('render  [Ext.Component]\nshow  [Ext.Component]\n')
    }

    @Test
    void configWithAnAliasPrefixButNoTypeStillCompletes() {
        // selModel is declared only as a config with a null value, so completion inside it has the
        // item's alias prefix but no type; it must still answer without an error.
        File project = StartRunner.project(tmp.root, 'app')
        new File(project, 'classic/src/view/shop/Picker.js').text = "Ext.define('MyApp.view.shop.Picker', {\n" +
                "    extend: 'Ext.panel.Panel',\n    xtype: 'picker',\n    config: { selModel: null },\n" +
                "    items: [{ xtype: 'picker', selModel: { } }]\n});\n"
        String out = StartRunner.run(project, 'complete classic/src/view/shop/Picker.js 5:43')
        assert !out.contains('error:') && out.contains('xclass')
    }

    @Test
    void insertHandlersQuoteBraceAndSeparateTheChosenItem() {
        String form = 'classic/src/view/shop/ShopForm.js'
        // Each place names the item to choose; the output then holds the whole edited line
        // followed by a caret line.
        String out = complete("$form 3:22 Ext.button.Button", "$form 7:20 price", "$form 8:17 price",
                "$form 9:18 total", "$form 13:18 grid", "$form 16:9 collapsible")
        // The chosen class name is quoted inside the array: 4 spaces, requires:, a space, [ and
        // the quoted 17-character name end at column 34, so the caret sits at 35, after the
        // closing quote.
        assert out.contains("    requires: ['Ext.button.Button'],\ncaret: $form 3:35")
        assert out.contains("        title: '{price}',\ncaret: $form 7:24")
        assert out.contains("        html: '{price}',\ncaret: $form 8:24")
        assert out.contains("        hidden: '{total}'\ncaret: $form 9:26")
        assert out.contains("        xtype: 'grid'\ncaret: $form 13:22")
        // A property key gets a colon and a space: collapsible spans columns 5 to 15, so the caret
        // lands at 18 after ": ".
        assert out.contains("    collapsible: \ncaret: $form 16:18")
    }
}
