/*
 * Non-editable drop-down offering the package types Code, Locale and Theme.
 */
package com.sencha.idea.ui

import groovy.transform.CompileStatic

import javax.swing.JComboBox

@CompileStatic
class PackageTypeComboBox extends JComboBox {
    PackageTypeComboBox() {
        super([ 'Code', 'Locale', 'Theme' ] as String[])
        editable = false
    }
}
