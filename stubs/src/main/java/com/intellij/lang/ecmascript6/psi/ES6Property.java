// Stand-in of the IntelliJ JavaScript plugin type ES6Property: only what this plugin uses.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSProperty;

public interface ES6Property extends JSProperty {
}
