// Stand-in of the IntelliJ JavaScript plugin type JSAssignmentExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSAssignmentExpression extends JSExpression {
    JSExpression getLOperand();

    JSExpression getROperand();

    default JSDefinitionExpression getDefinitionExpression() {
        JSExpression left = getLOperand();
        return left instanceof JSDefinitionExpression ? (JSDefinitionExpression) left : null;
    }
}
