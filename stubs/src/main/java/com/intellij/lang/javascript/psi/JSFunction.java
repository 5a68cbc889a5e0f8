// Stand-in of the IntelliJ JavaScript plugin type JSFunction: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSFunction extends JSNamedElementBase {
    JSParameter[] getParameters();

    JSElement[] getBody();
}
