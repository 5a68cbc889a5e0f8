// Stand-in of the IntelliJ JavaScript plugin type JSCallExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSCallExpression extends JSExpression {
    JSExpression getMethodExpression();

    JSArgumentList getArgumentList();

    default JSExpression[] getArguments() {
        JSArgumentList list = getArgumentList();
        return list == null ? JSExpression.EMPTY_ARRAY : list.getArguments();
    }
}
