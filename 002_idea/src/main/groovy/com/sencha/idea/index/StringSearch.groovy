/*
 * Walks every element under the given PSI node and, for each quoted JavaScript string literal it
 * meets, unquotes the literal's text and calls the index builder while the walk goes on.
 */
package com.sencha.idea.index

import com.intellij.lang.javascript.index.JSIndexContentBuilder
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

// indexing strategy is to index all strings in files.
class StringSearch {

  static void index(PsiElement el, JSIndexContentBuilder builder) {
    el.accept(new JSRecursiveElementVisitor() {
      @Override
      void visitJSLiteralExpression(JSLiteralExpression node) {
        if (node.isQuotedLiteral()) {
          def string = node.text
          def name = StringUtil.unquoteString(string)
          builder.storeAdditionalData()
        }
        // Calling the superclass visit continues the recursive walk into this literal's children,
        // so nested elements are still reached.
        super.visitJSLiteralExpression(node)
      }
    })
  }

  List<PsiFile> find(String value) {
    return null
  }
}
