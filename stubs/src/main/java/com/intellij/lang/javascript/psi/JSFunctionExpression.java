// Stand-in of the IntelliJ JavaScript plugin type JSFunctionExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSFunctionExpression extends JSFunction, JSExpression {
}
