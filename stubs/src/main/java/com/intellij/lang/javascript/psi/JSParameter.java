// Stand-in of the IntelliJ JavaScript plugin type JSParameter: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSParameter extends JSVariable {
    // The type annotation of a parameter (none in plain JavaScript).
    interface TypeDecorator extends JSElement {
        JSType getType();
    }

    TypeDecorator getTypeDecorator();
}
