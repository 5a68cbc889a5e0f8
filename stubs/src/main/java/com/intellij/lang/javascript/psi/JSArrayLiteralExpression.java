// Stand-in of the IntelliJ JavaScript plugin type JSArrayLiteralExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSArrayLiteralExpression extends JSExpression {
    JSExpression[] getExpressions();
}
