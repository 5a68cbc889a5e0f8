/*
 * Adds a missing class name to an Ext JS class's `requires` or `uses` array and rewrites that
 * array sorted, one entry per line. `ensureArrayExists` runs first and finds the array or creates
 * the property in the class's config object. It stores the array in the `array` field, which every
 * later step reads. `processArrayContents` then walks the array and records which comments belong
 * beside, above or below each entry. `rebuildComments` rebuilds a sorted array from text and puts
 * those comments back, and the result replaces the old array.
 */
package com.sencha.idea.inspection

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.lang.javascript.psi.impl.JSChangeUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil

import groovy.transform.PackageScope

class AddImportQuickFix extends SenchaQuickFix {
    String classToAdd
    ExtJSClass cls
    String arrayName
    /**
     * Keyed by an entry's full literal text, quotes included, so two identical entries share one
     * slot.
     */
    Map<String, PsiComment> sideComments = [:]
    Map<String, List<PsiComment>> aboveComments = [:]
    List<PsiComment> bottomComments = []
    /**
     * The new property goes after the last of these found in the config object, so it follows the
     * class header properties.
     */
    private final String[] PRIOR_PROP_NAMES = ["extend", "alias", "xtype", "mixins", "override", "requires"]

    AddImportQuickFix(String classToAdd, ExtJSClass cls, String arrayName) {
        super(cls.configObject, cls.configObject)
        this.classToAdd = classToAdd
        this.cls = cls
        this.arrayName = arrayName
    }

    @Override
    String getFamilyName() {
        return "Add missing Require import"
    }

    @Override
    String getText() {
        return "Add $classToAdd to $arrayName"
    }

    @Override
    void invokeInternal(Project project, PsiFile psiFile, PsiElement startEl, PsiElement endEl) {
        doAddImport()
    }

    void doAddImport() {
        ensureArrayExists()
        PsiElement commaExpression = JSChangeUtil.createExpressionFromText(cls.project, "'$classToAdd',").psi
        // The literal goes in right after the opening bracket without its comma. That is enough
        // here, because `processArrayContents` reads only literal texts and rebuilds all
        // separators.
        array.addAfter(commaExpression.firstChild, array.firstChild)
        array.replace(rebuildComments(processArrayContents()))
        cls.clearConfigCache()
    }

    private String processArrayContents() {
        def imports = []
        // True once whitespace with a newline follows the last literal, so a later comment no
        // longer counts as a side comment.
        def foundNewLine = false // determine if we're past the line where we need to worry
        def lastImport = null
        def comments = []
        this.array.acceptChildren(new JSRecursiveElementVisitor() {
            @Override
            void visitComment(PsiComment comment) {
                // A comment on the same line as the previous entry belongs to that entry. Any
                // other comment waits in `comments` until the next literal claims it.
                if (lastImport && !foundNewLine) {
                    sideComments[lastImport] = comment
                    lastImport = null
                } else {
                    comments << comment
                }
            }

            @Override
            void visitJSLiteralExpression(JSLiteralExpression node) {
                imports << (lastImport = node.text)
                if (comments) {
                    aboveComments[node.text] = comments.toList()
                    comments = []
                }
                foundNewLine = false
            }

            @Override
            void visitWhiteSpace(PsiWhiteSpace space) {
                foundNewLine = space.text.contains("\n")
            }
        })
        // Comments after the last entry have no literal to attach to, so they are kept for the end
        // of the array.
        bottomComments = comments

        // Sorting compares the quoted texts, so `'B.x'` comes before `'a.y'`. The last entry gets
        // no trailing comma.
        return imports.toList().sort().join(",\n")
    }

    private JSArrayLiteralExpression rebuildComments(String arrayCode) {
        JSArrayLiteralExpression expression = JSChangeUtil.createExpressionFromText(cls.project, "[\n$arrayCode\n]").psi

        for (PsiElement clsImport : expression.children) {
            def commentsAbove = this.aboveComments[clsImport.text]
            commentsAbove?.each { comment ->
                PsiElement commentElement = expression.addBefore(comment, clsImport)
                formatLineComment(expression, commentElement as PsiComment)
            }

            PsiComment importComment = this.sideComments[clsImport.text]

            if (importComment) {
                // Side comments go after the comma when there is one. The last entry has none, so
                // its comment is placed after the literal.
                PsiElement commentAnchor = clsImport.nextSibling.text == ',' ? clsImport.nextSibling : clsImport
                if (commentAnchor) {
                    PsiElement commentElement = expression.addAfter(importComment, commentAnchor)
                    JSChangeUtil.addWs(expression.node, commentElement.node, " ")
                }
            }
        }

        this.bottomComments?.each {
            // `lastChild` is the closing bracket, so leftover comments stay at the bottom, inside
            // the array.
            PsiElement commentElement = expression.addBefore(it, expression.lastChild)
            formatLineComment(expression, commentElement as PsiComment)
        }

        return expression
    }

    @PackageScope
    final void formatLineComment(JSArrayLiteralExpression parentArray, PsiComment commentElement) {
        // Drops the whitespace before the inserted comment and puts it on its own indented line
        // instead.
        commentElement.prevSibling.delete()

        JSChangeUtil.addWs(parentArray.node, commentElement.node, "\n\t\t")

        // Block comments get an explicit newline after them so the next element starts on a new
        // line.
        if (!commentElement.text.startsWith("//")) {
            JSChangeUtil.addWs(parentArray.node, commentElement.nextSibling.node, "\n")
        }
    }

    private JSArrayLiteralExpression array

    private void ensureArrayExists() {
        // Any name other than `requires` selects the `uses` array.
        JSExpression arrayEl = arrayName == 'requires' ? cls.requiresArray : cls.usesArray

        // If we have an array from our property, but it is not an array expression, remove the badly-formatted property
        if (arrayEl && !(arrayEl instanceof JSArrayLiteralExpression)) {
            PsiUtil.removeProperty(PsiTreeUtil.getParentOfType(arrayEl, JSProperty.class))
        }

        array = PsiUtil.coerce(arrayEl, JSArrayLiteralExpression.class)

        if (!array) {
            JSObjectLiteralExpression config = cls.configObject
            // The property is taken from parsed text so the PSI is well-formed. Its trailing comma
            // in the object literal is not part of the property.
            JSObjectLiteralExpression newProps = JSChangeUtil.createExpressionFromText(cls.project, "{${arrayName}: [],}").psi as JSObjectLiteralExpression
            JSProperty newArrayProp = newProps.firstProperty

            // Scanning the children in reverse picks the last header property. For `extend`,
            // `alias`, `config` it picks `alias`.
            JSProperty anchor = cls.configObject?.children.reverse().findResult {
                (it instanceof JSProperty && (it.name in PRIOR_PROP_NAMES)) ? it : null
            }

            JSProperty arrayProp = null
            if (anchor) {
                if (!PsiUtil.findCommaBetweenProperties(anchor)) {
                    config.addBefore(PsiUtil.createComma(cls.project), anchor.nextSibling)
                }
                // Placing the property after a comment on the anchor's line keeps that comment
                // with the anchor.
                PsiComment inlineComment = findCommentOnSameLine(anchor)
                config.addAfter(newArrayProp, inlineComment ?: anchor.nextSibling)
                arrayProp = config.findProperty(arrayName)

                arrayProp.addAfter(PsiUtil.createComma(cls.project), arrayProp.lastChild)

                JSChangeUtil.addWs(config.node, arrayProp.node, "\n\n")

                // With one newline or fewer before the next element, one more is added, which
                // leaves a blank line after the new property.
                if (countNewLinesUntilNextElement(arrayProp) <= 1) {
                    JSChangeUtil.addWs(config.node, arrayProp.nextSibling.node, "\n")
                }
            } else {
                // With no header property, the array becomes the first property and the next
                // property is pushed onto a new line.
                config.addBefore(newArrayProp, config.firstProperty)
                arrayProp = config.findProperty(arrayName)
                 JSProperty nextProp = PsiUtil.findNextSiblingSkipWS(arrayProp.nextSibling, JSProperty.class)
                JSChangeUtil.addWs(config.node, nextProp.node, "\n")

                JSChangeUtil.addWs(config.node, nextProp.prevSibling.node, "\n")
            }
            array = arrayProp.value as JSArrayLiteralExpression
            cls.clearConfigCache()
        }
    }

    /**
     * Returns the first comment among the following siblings, unless whitespace with a newline
     * comes first. For `extend: 'A', // base`, the walk goes comma, space, then finds the comment.
     */
    private PsiComment findCommentOnSameLine(PsiElement element, boolean foundNewLine = false) {
        if (!element || foundNewLine)
            return null
        def sibling = element.nextSibling

        return (sibling instanceof PsiComment && !foundNewLine) ? (PsiComment) sibling :
            findCommentOnSameLine(sibling, !foundNewLine && sibling instanceof PsiWhiteSpace && sibling.text.contains("\n"))
    }

    /**
     * Adds up the newlines in consecutive whitespace siblings. It stops at a comment, a property
     * or anything else. For `"\n  "` followed by a property, the count is 1.
     */
    private int countNewLinesUntilNextElement(PsiElement element) {
        if (!element) {
            return 0
        }
        PsiElement sibling = element.nextSibling
        if (sibling instanceof PsiComment || sibling instanceof JSProperty) {
            return 0
        } else if (sibling instanceof PsiWhiteSpace && sibling.text) {
            int cnt = sibling.text.count("\n")
            cnt += countNewLinesUntilNextElement(sibling)
            return cnt
        }
        return 0
    }

}
