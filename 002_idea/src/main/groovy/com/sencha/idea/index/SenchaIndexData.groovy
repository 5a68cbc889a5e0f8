/*
 * One indexed entry, holding a type string, an offset and a private flag. It is rebuilt from a
 * parsed JSON map and compared on all three fields.
 */
package com.sencha.idea.index

class SenchaIndexData {

    String typeString
    int offset
    boolean isPrivate = false

    SenchaIndexData(Map properties) {
        typeString = properties.get("typeString")
        offset = properties.get("offset")
        isPrivate = properties.get("isPrivate")
    }

    @Override
    int hashCode() {
        // Hashes on typeString alone; with no typeString it uses the identity hash.
        return typeString ? typeString.hashCode() : super.hashCode()

    }

    @Override
    boolean equals(Object obj) {
        if (obj instanceof SenchaIndexData) {
            return this.typeString == obj.typeString && this.offset == obj.offset && this.isPrivate == obj.isPrivate
        } else {
            return false
        }
    }
}
