/*
 * Resolves the class named by a given config property for a component element, searching outward
 * through the component tree. The nearest enclosing object literal is checked first. When that
 * literal is the body of an Ext define call, the search moves on to containers that use the
 * defined class by xtype or name, and then to its parent classes. After that it climbs to the
 * enclosing literals. The value found is looked up in the supplied index relative to the context
 * class.
 */
package com.sencha.idea.util

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.impl.JSOffsetBasedImplicitElement
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.indexing.ID
import com.sencha.idea.index.ClassUsageIndex
import com.sencha.idea.index.SenchaIndexData
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.ExtJSClass
import groovy.transform.CompileStatic

@CompileStatic
class RelatedClassFinder {

  PsiElement el
  ExtJSClass context

  private Project project
  /**
   * Guards the recursion: each element is examined once, so a cycle of containers ends with null
   * on the repeated branch.
   */
  private Set<PsiElement> processed = new HashSet<>()
  private PsiManager psiManager
  private ID<String, List<SenchaIndexData>> index
  private String property

  RelatedClassFinder(PsiElement el, ExtJSClass context, ID<String, List<SenchaIndexData>> index, String property) {
    this.el = el
    this.context = context
    this.project = el.project
    this.index = index
    this.property = property
    this.psiManager = PsiManager.getInstance(project)
  }

  ExtJSClass find() {
    String alias = findPropertyValueInComponentTree(el)
    if (alias) {
      return SenchaIndexUtil.findClassBy(project, index, alias, context)
    } else {
      return null
    }
  }

  private String findPropertyValueInComponentTree(PsiElement el) {
    if (!processed.add(el)) {
      return null
    }

    // An element that sits inside a literal is widened to its nearest enclosing literal.
    JSObjectLiteralExpression obj = el instanceof JSObjectLiteralExpression ? (JSObjectLiteralExpression) el : PsiTreeUtil.getParentOfType(el, JSObjectLiteralExpression.class)
    if (!obj) {
      return null
    }

    JSProperty prop = PsiUtil.findProperty(obj, property)
    if (prop) {
      return PsiUtil.getQuotedValueOrType(prop)
    }

    // The stop class restricts the match to a call reached before any enclosing literal, so only a
    // literal passed directly as a call argument can be a define body.
    JSCallExpression defineCall = PsiTreeUtil.getParentOfType(obj, JSCallExpression.class, true, JSObjectLiteralExpression.class)
    if (PsiUtil.isExtDefine(defineCall)) {
      ExtJSClass type = TypeInferencer.inferClass(defineCall, context)

      // Search for referencing containers

      if (type) {
        List<PsiElement> containers = findContainers(type)

        // Containers are tried in index order, and the first that yields a value wins. For
        // example, if a class is placed in two panels, the value from the first panel listed is
        // returned.
        for (PsiElement container in containers) {
          String value = findPropertyValueInComponentTree(container)
          if (value) {
            return value
          }
        }

        // Parent classes are consulted only when no container supplies the value, nearest parent
        // first.
        ExtJSClass parentClass = type.findParentClass()
        while (parentClass) {
          prop = parentClass.getConfigElement(property)
          if (prop) {
            return PsiUtil.getQuotedValueOrType(prop)
          }
          parentClass = parentClass.findParentClass()
        }

      }

    }

    // Otherwise the search climbs to the enclosing literal, for example from a child item config
    // to the container config that holds it.
    JSObjectLiteralExpression parentObj = PsiTreeUtil.getParentOfType(obj, JSObjectLiteralExpression.class)
    if (parentObj) {
      return findPropertyValueInComponentTree(parentObj)
    }

    return null
  }

  private String findPropertyInClassHierarchy(ExtJSClass type) {
    for (ExtJSClass ancestor in type.findAncestorClasses(true)) {
      if (!ancestor.name.startsWith("Ext.")) {
        String value = ancestor.getConfig(property)
        if (value)
          return value
      }
    }
    return null
  }


  List<PsiElement> findContainers(ExtJSClass itemClass) {
    // find candidates which reference this class name or any of the xtypes this class declares
    LinkedList<PsiElement> results = new LinkedList<>()
    if (itemClass) {
      // Every declared xtype and the full class name are all used as keys, since a container can
      // refer to an item either way.
      for (String key in itemClass.xtypes + [itemClass.name]) {
        for (JSOffsetBasedImplicitElement implicitElement in SenchaIndexUtil.valuesFor(el.project, ClassUsageIndex.INDEX_ID, key)) {
          // Each usage entry is turned into the element at its recorded offset, and these elements
          // become starting points for the recursive search.
          results.add(implicitElement.elementAtOffset)
        }
      }
    }

    return results
  }
}
