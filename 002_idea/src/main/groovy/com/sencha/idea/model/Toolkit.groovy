/*
 * The Ext JS toolkits a file or app can belong to. CORE code is shared by both, CLASSIC and MODERN
 * match the app.json "toolkit" value (upper-cased) and the classic/modern source folders.
 */
package com.sencha.idea.model

enum Toolkit {
    CORE, CLASSIC, MODERN
}
