// Stand-in of the IntelliJ JavaScript plugin type JavaScriptFindUsagesHandlerFactory: only what this plugin uses.
package com.intellij.lang.javascript.findUsages;

import com.intellij.find.findUsages.FindUsagesHandlerFactory;

// Base of find-usages factories for JavaScript elements; subclasses say which elements they take.
public abstract class JavaScriptFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
}
