/**
 * @class Ext.data.Model
 * A record: a set of named fields with their values.
 */
Ext.define('Ext.data.Model', {
    extend: 'Ext.Base',

    requires: [
        'Ext.data.field.Field'
    ],

    /**
     * @cfg {Object[]/String[]} fields
     * The fields of this model.
     */
    fields: null,

    /**
     * @cfg {String} idProperty
     * The name of the field holding the record's id.
     */
    idProperty: 'id',

    /**
     * @cfg {String/Object} schema
     * The schema this model belongs to.
     */
    schema: 'default',

    /**
     * @cfg {String/Object} proxy
     * The proxy used to load and save records of this model.
     */
    proxy: null,

    /**
     * @method get
     * Returns the value of a field.
     * @param {String} fieldName The field's name.
     * @return {Object} The value.
     */
    get: function (fieldName) {
        return this.data[fieldName];
    },

    /**
     * @method set
     * Sets the value of a field.
     * @param {String} fieldName The field's name.
     * @param {Object} newValue The value.
     */
    set: function (fieldName, newValue) {
        this.data[fieldName] = newValue;
    },

    /**
     * @method save
     * Saves the record through its proxy.
     * @param {Object} [options] Callbacks and scope.
     */
    save: function (options) {
    }
});
