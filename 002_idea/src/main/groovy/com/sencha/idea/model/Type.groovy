/*
 * A named type whose display name falls back to its plain name.
 */
package com.sencha.idea.model

class Type {
    String name
    String displayName

    String getDisplayName() { displayName ?: name }
}
