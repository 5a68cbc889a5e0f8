// Stand-in of the IntelliJ JavaScript plugin type JSLiteralExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSExpression {
    Object getValue();

    boolean isQuotedLiteral();

    boolean isNumericLiteral();

    boolean isBooleanLiteral();

    boolean isRegExpLiteral();

    default String getStringValue() {
        Object value = getValue();
        return isQuotedLiteral() && value != null ? value.toString() : null;
    }
}
