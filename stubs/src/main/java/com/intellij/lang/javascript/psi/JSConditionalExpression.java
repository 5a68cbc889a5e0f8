// Stand-in of the IntelliJ JavaScript plugin type JSConditionalExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSConditionalExpression extends JSExpression {
    JSExpression getCondition();

    JSExpression getThen();

    JSExpression getElse();
}
