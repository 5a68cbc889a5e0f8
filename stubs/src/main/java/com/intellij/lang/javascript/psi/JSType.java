// Stand-in of the IntelliJ JavaScript plugin type JSType: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSType {
    String getTypeText();
}
