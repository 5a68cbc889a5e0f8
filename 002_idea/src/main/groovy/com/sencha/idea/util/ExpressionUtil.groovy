/*
 * Recursively converts JavaScript literal PSI trees into plain Groovy values: object literals
 * become maps, array literals become lists, and string, boolean and numeric literals become
 * String, Boolean and Double; anything else becomes null.
 */
package com.sencha.idea.util

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.util.text.StringUtil

class ExpressionUtil {
  static Object toObject(JSExpression expression) {
    if (expression instanceof JSObjectLiteralExpression) {
      def result = [:]
      ((JSObjectLiteralExpression) expression).getProperties()?.each { JSProperty prop ->
        def o = toObject(prop.value)
        // A repeated key overwrites the earlier one, and a non-literal property value is stored as
        // a null entry.
        result[prop.name] = o
      }
      result
    } else if (expression instanceof JSArrayLiteralExpression) {
      expression.expressions.collect { toObject(it) }
    } else if (expression instanceof JSLiteralExpression) {
      if (expression.quotedLiteral) {
        // Strips the surrounding quotes from the literal's source text.
        StringUtil.unquoteString(expression.text)
      } else if (expression.booleanLiteral) {
        new Boolean(expression.text)
      } else if (expression.numericLiteral) {
        // Numbers always become Double, so `3` gives 3.0; other literal kinds such as `null` fall
        // through to null.
        new Double(expression.text)
      }
    } else {
      null
    }
  }
}
