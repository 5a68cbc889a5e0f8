/*
 * A fixed, non-editable drop-down of Ext theme names, listed in alphabetical order.
 */
package com.sencha.idea.ui

import javax.swing.JComboBox

class DefaultExtThemeComboBox extends JComboBox {

    static String[] THEME_NAMES = [
            "ext-theme-base",
            "ext-theme-crisp",
            "ext-theme-crisp-touch",
            "ext-theme-neutral",
            "ext-theme-classic",
            "ext-theme-classic-sandbox",
            "ext-theme-gray",
            "ext-theme-aria",
            "ext-theme-neptune",
            "ext-theme-neptune-touch"
    ]

    DefaultExtThemeComboBox() {
        // Groovy's sort() on an array sorts the shared static THEME_NAMES in place and returns it,
        // so the array stays alphabetical after the first instance.
        super(THEME_NAMES.sort())
        editable = false
    }

}
