// Stand-in of the IntelliJ JavaScript plugin type JSNewExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSNewExpression extends JSCallExpression {
}
