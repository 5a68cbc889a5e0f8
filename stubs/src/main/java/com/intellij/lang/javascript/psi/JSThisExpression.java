// Stand-in of the IntelliJ JavaScript plugin type JSThisExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSThisExpression extends JSExpression {
}
