// Stand-in of the IntelliJ JavaScript plugin type JSContext: only what this plugin uses.
package com.intellij.lang.javascript.psi.types;

// Whether a member belongs to instances of its namespace.
public enum JSContext {
    INSTANCE
}
