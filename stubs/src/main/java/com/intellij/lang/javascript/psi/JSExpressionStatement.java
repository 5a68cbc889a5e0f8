// Stand-in of the IntelliJ JavaScript plugin type JSExpressionStatement: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSExpressionStatement extends JSElement {
    JSExpression getExpression();
}
