// Stand-in of the IntelliJ JavaScript plugin type JSArgumentList: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSArgumentList extends JSElement {
    JSExpression[] getArguments();
}
