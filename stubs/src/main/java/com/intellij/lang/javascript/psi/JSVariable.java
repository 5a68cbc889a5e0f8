// Stand-in of the IntelliJ JavaScript plugin type JSVariable: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSVariable extends JSNamedElementBase {
    JSExpression getInitializer();
}
