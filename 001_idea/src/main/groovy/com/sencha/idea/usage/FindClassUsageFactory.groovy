/*
 * Enables Find Usages on JavaScript string literals only when their unquoted text names a class
 * found in the Sencha index.
 */
package com.sencha.idea.usage

import com.intellij.lang.javascript.findUsages.JavaScriptFindUsagesHandlerFactory
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.index.SenchaIndexUtil

import org.jetbrains.annotations.NotNull

class FindClassUsageFactory extends JavaScriptFindUsagesHandlerFactory {

  public FindClassUsageFactory() {
  }

  @Override
  boolean canFindUsages(@NotNull PsiElement element) {
    // A non-literal short-circuits before the index lookup; for example, the literal
    // 'Ext.panel.Panel' is unquoted to Ext.panel.Panel and then looked up.
    return element instanceof JSLiteralExpression &&
        ScopeUtil.withScope(element) { SenchaIndexUtil.findClass(element.getProject(), StringUtil.unquoteString(element.getText())) } != null
  }
}
