/*
 * Extends reference searches to string literals that name an indexed Sencha class. The literal's
 * unquoted text is looked up in the index. If a class is found, the search optimizer is asked for
 * case-sensitive occurrences of the class name in the effective scope, with the class's name
 * literal as the target. Results reach the consumer through the optimizer, not directly.
 */
package com.sencha.idea.usage

import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.util.Processor
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.ExtJSClass

import org.jetbrains.annotations.NotNull

class ClassReferenceSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {

  public ClassReferenceSearcher() {
    // Passing true makes the base class run processQuery inside a read action, which the PSI and
    // index access below require.
    super(true)
  }

  @Override
  void processQuery(@NotNull ReferencesSearch.SearchParameters queryParameters, @NotNull Processor<PsiReference> consumer) {
    PsiElement element = queryParameters.getElementToSearch()
    if (!(element instanceof JSLiteralExpression)) {
      return
    }
    ExtJSClass cls = ScopeUtil.withScope(element) { SenchaIndexUtil.findClass(element.project, StringUtil.unquoteString(element.text)) }
    if (!cls) {
      return
    }
    queryParameters.getOptimizer().searchWord(cls.name, queryParameters.getEffectiveSearchScope(), true, cls.classNameLiteral)
  }
}
