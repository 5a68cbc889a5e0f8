// Stand-in of the IntelliJ JavaScript plugin type JavaScriptReferenceContributor: only what this plugin uses.
package com.intellij.javascript;

import com.intellij.psi.PsiReferenceContributor;

// Base of reference contributors for JavaScript code; subclasses register their providers.
public abstract class JavaScriptReferenceContributor extends PsiReferenceContributor {
}
