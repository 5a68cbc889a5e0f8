/*
 * Holds the new app form's values, with creating a run configuration on by default.
 */
package com.sencha.idea.ui

/**
 * Form model for the New "Ext JS App.." dialog.
 */
class NewAppModel {
    String name
    String theme
    String cmdDir
    String sdkDir
    String toolkit
    boolean createRunConfiguration = true
}
