// Stand-in of the IntelliJ JavaScript plugin type JSExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSExpression extends JSElement {
    JSExpression[] EMPTY_ARRAY = new JSExpression[0];
}
