/*
 * Collects the named component references reachable from a controller's views. Each view alias of
 * the controller is resolved through the view index, and every file of each matching view class is
 * walked for reference properties. Nested object literals whose class can be inferred are crawled
 * recursively. The recursion shares one ReferencesObject and one set of already crawled classes,
 * so a class reached twice or through a cycle is visited once.
 */
package com.sencha.idea.util

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.psi.PsiFile
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.index.ViewIndex
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.Property
import com.sencha.idea.model.ReferencesObject
import groovy.transform.CompileStatic

@CompileStatic
class ReferenceCrawler {

  ExtJSClass controllerCls
  /**
   * This set is never cleared, so a second findReferences call on the same instance skips every
   * class crawled earlier.
   */
  private HashSet<ExtJSClass> crawled = new HashSet<>()

  ReferenceCrawler(ExtJSClass controllerCls) {
    this.controllerCls = controllerCls
  }

  public ReferencesObject findReferences() {
    ReferencesObject references = new ReferencesObject()
    // A null controller yields an empty result rather than an error.
    if (controllerCls) {
      for (String alias in controllerCls.controllerAliases) {
        ExtJSClass viewCls = SenchaIndexUtil.findClassBy(controllerCls.getProject(), ViewIndex.INDEX_ID, alias, controllerCls)
        if (viewCls) {
          addReferences(viewCls, references)
        }
      }
    }
    return references
  }

  private void addReferences(ExtJSClass viewCls, ReferencesObject references) {
    if (viewCls?.files == null) {
      return
    }
    // Framework classes whose names start with Ext. are not crawled, and the set check stops the
    // recursion when views nest each other.
    if (crawled.isCase(viewCls) || viewCls.name.startsWith("Ext.")) {
      return
    }
    crawled.add(viewCls)

    for (PsiFile file in viewCls.files) {
      file.accept(new JSRecursiveElementVisitor() {
        @Override
        void visitJSProperty(JSProperty prop) {
          if ("reference".equals(prop.name)) {
            String name = PsiUtil.getQuotedValue(prop)
            Property property = (Property) references.properties[name]
            // The first occurrence of a name fixes its type and primary declaration; later
            // occurrences of the same name only append their object to declarations.
            if (!property) {
              property = new Property()
              property.name = name
              property.setType TypeInferencer.inferClass(prop.parent, viewCls)?.name
              property.declaration = (JSElement) prop.parent
            }
            property.declarations.add(prop.parent)
            references.properties[name] = property
          }
          // Calling super keeps the visitor descending into the property value, where nested
          // object literals are found.
          super.visitJSProperty(prop)
        }

        @Override
        void visitJSObjectLiteralExpression(JSObjectLiteralExpression obj) {
          ExtJSClass childCls = TypeInferencer.inferClass(obj, viewCls)
          if (childCls) {
            addReferences(childCls, references)
          }
          // Children are still visited after a recursive crawl, so references written inline in
          // this literal are collected too.
          super.visitJSObjectLiteralExpression(obj)
        }
      })
    }
  }
}
