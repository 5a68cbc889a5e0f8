// Stand-in of the IntelliJ JavaScript plugin type JSNamedElementBase: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSNamedElementBase extends JSElement {
    String getName();
}
