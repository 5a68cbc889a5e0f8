/*
 * Config member whose presentable text shows its display type in parentheses.
 */
package com.sencha.idea.model

class Config extends AbstractProperty {

    @Override
    String getPresentableText () {
        // A type of String gives " (String)"; without a type only the single space remains.
        return " ${type ? '(' + typeDisplay + ')' : ''}"
    }

}
