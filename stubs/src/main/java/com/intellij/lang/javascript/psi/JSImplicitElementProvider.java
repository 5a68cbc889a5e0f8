// Stand-in of the IntelliJ JavaScript plugin type JSImplicitElementProvider: only what this plugin uses.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.index.JSIndexContentBuilder;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;

// An element that implicit elements can be attached to while indexing.
public interface JSImplicitElementProvider extends JSElement {
    // What the index records for this element: for a literal, what the registered literal providers add; else null.
    default JSElementIndexingData getIndexingData() {
        return this instanceof JSLiteralExpression ? JSIndexContentBuilder.indexLiteral((JSLiteralExpression) this) : null;
    }
}
