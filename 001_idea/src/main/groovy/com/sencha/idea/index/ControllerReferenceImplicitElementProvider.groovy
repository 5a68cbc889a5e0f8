/*
 * Indexes the string values of reference properties in JavaScript object literals as implicit
 * properties of the enclosing Ext JS class's controller. A literal is a candidate when its parent
 * is a property named reference. For each candidate, the controller name is resolved through
 * PsiUtil.parseClass. An implicit element named after the unquoted literal is then recorded,
 * attached to the surrounding object literal, under the namespace controller.getReferences.
 */
package com.sencha.idea.index

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl
import com.intellij.lang.javascript.psi.literal.JSLiteralImplicitElementCustomProvider
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl
import com.intellij.lang.javascript.psi.types.JSContext
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.util.PsiUtil

import groovy.transform.CompileStatic

import org.jetbrains.annotations.NotNull

@CompileStatic
class ControllerReferenceImplicitElementProvider implements JSLiteralImplicitElementCustomProvider {

  @Override
  boolean checkIfCandidate(@NotNull ASTNode astNode) {
    PsiElement el = astNode.getPsi()
    PsiElement parent = el.getParent()

    // Only the direct parent is checked, so a literal nested deeper inside the value of a
    // reference property is not a candidate.
    return parent instanceof JSProperty && ((JSProperty) parent).getName() == 'reference'
  }

  @Override
  void fillIndexingDataForCandidate(@NotNull JSLiteralExpression jsLiteralExpression, @NotNull JSElementIndexingData jsElementIndexingData) {
    String namespace = getNamespace(jsLiteralExpression)
    // Without a controller name there is no namespace to file the element under, so nothing is
    // indexed. A null name and an empty name are both skipped.
    if (!namespace) {
      return
    }

    // The literal 'myGrid' gives the name myGrid.
    String name = StringUtil.unquoteString(jsLiteralExpression.getText())
    JSObjectLiteralExpression target = PsiTreeUtil.getParentOfType(jsLiteralExpression, JSObjectLiteralExpression.class)
    // With the controller MyApp.view.MainController, the element myGrid is filed under
    // MyApp.view.MainController.getReferences.
    JSQualifiedNameImpl qName = JSQualifiedNameImpl.fromQualifiedName("${namespace}.getReferences")
    JSImplicitElementImpl.Builder elementBuilder = new JSImplicitElementImpl.Builder(name, target)
        .setType(JSImplicitElement.Type.Property)
        .setNamespace(qName)
        .setContext(JSContext.INSTANCE)
    jsElementIndexingData.addImplicitElement(elementBuilder.toImplicitElement())
  }

  private String getNamespace(JSLiteralExpression literal) {
    // The result is null when parseClass returns null.
    return ScopeUtil.withScope(literal) { PsiUtil.parseClass(literal) }?.getController()
  }

}
