/**
 * @class Ext.data.field.Field
 * A field of an Ext.data.Model.
 */
Ext.define('Ext.data.field.Field', {
    extend: 'Ext.Base',

    alias: 'data.field.auto',

    /**
     * @cfg {String} name
     * The name of the field in the record.
     */
    name: null,

    /**
     * @cfg {String} type
     * The type of the field: auto, string, int, number, boolean or date.
     */
    type: 'auto',

    /**
     * @cfg {Object} defaultValue
     * The value a new record gets when none is given.
     */
    defaultValue: undefined,

    /**
     * @cfg {String} mapping
     * Where the value is read from in the raw data.
     */
    mapping: null,

    /**
     * @method convert
     * Converts a raw value to the field's type.
     * @param {Object} value The raw value.
     * @param {Ext.data.Model} record The record.
     * @return {Object} The converted value.
     */
    convert: function (value, record) {
        return value;
    }
});
