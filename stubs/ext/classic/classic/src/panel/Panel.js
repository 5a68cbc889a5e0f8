/**
 * @class Ext.panel.Panel
 * A container with a header, tool bars and a body.
 */
Ext.define('Ext.panel.Panel', {
    extend: 'Ext.Component',

    alias: 'widget.panel',

    alternateClassName: 'Ext.Panel',

    config: {
        /**
         * @cfg {String} title
         * The text of the panel's header.
         */
        title: null,

        /**
         * @cfg {Boolean} collapsible
         * True to show a tool that collapses the panel.
         */
        collapsible: false
    },

    /**
     * @cfg {Object/Object[]} items
     * The child components of the panel.
     */
    items: null,

    /**
     * @cfg {String/Object} layout
     * How the child components are laid out.
     */
    layout: 'auto',

    /**
     * @cfg {Object/Object[]} buttons
     * Buttons for a footer tool bar.
     */
    buttons: null,

    /**
     * @event collapse
     * Fires after the panel is collapsed.
     * @param {Ext.panel.Panel} p The panel.
     */

    /**
     * @event expand
     * Fires after the panel is expanded.
     * @param {Ext.panel.Panel} p The panel.
     */

    initComponent: function () {
        this.collapsed = false;
        this.callParent();
    },

    /**
     * @method collapse
     * Collapses the panel body.
     * @param {String} [direction] The side to collapse to.
     * @return {Ext.panel.Panel} this
     */
    collapse: function (direction) {
        this.collapsed = true;
        return this;
    },

    /**
     * @method expand
     * Expands the panel body.
     * @return {Ext.panel.Panel} this
     */
    expand: function () {
        this.collapsed = false;
        return this;
    }
});
