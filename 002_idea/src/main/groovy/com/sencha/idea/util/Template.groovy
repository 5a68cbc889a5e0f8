/*
 * The built-in Ext JS class templates. Each file name is the name of an internal file template
 * (fileTemplates/internal/<fileName>.js.ft); NewClassAction shows it without the "Ext JS " prefix.
 */
package com.sencha.idea.util

enum Template {
    VIEW('Ext JS View'),
    VIEW_CONTROLLER('Ext JS View Controller'),
    VIEW_MODEL('Ext JS View Model'),
    CONTROLLER('Ext JS Controller'),
    MODEL('Ext JS Model'),
    STORE('Ext JS Store')

    final String fileName

    Template(String fileName) {
        this.fileName = fileName
    }

    String getFileName() {
        fileName
    }
}
