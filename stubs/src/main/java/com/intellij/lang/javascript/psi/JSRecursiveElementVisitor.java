// Stand-in of the IntelliJ JavaScript plugin type JSRecursiveElementVisitor: only what this plugin uses.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.psi.PsiRecursiveElementVisitor;

/**
 * Only these kinds have visit methods here; the plugin's visitor also has them for array literals,
 * conditionals and more.
 */
public abstract class JSRecursiveElementVisitor extends PsiRecursiveElementVisitor {
    public void visitJSCallExpression(JSCallExpression node) { visitElement(node); }
    public void visitJSNewExpression(JSNewExpression node) { visitJSCallExpression(node); }
    public void visitJSObjectLiteralExpression(JSObjectLiteralExpression node) { visitElement(node); }
    public void visitJSProperty(JSProperty node) { visitElement(node); }
    public void visitJSLiteralExpression(JSLiteralExpression node) { visitElement(node); }
    public void visitJSReferenceExpression(JSReferenceExpression node) { visitElement(node); }
    public void visitJSFunctionExpression(JSFunctionExpression node) { visitElement(node); }
    public void visitJSAssignmentExpression(JSAssignmentExpression node) { visitElement(node); }
    public void visitJSDocComment(JSDocComment node) { visitComment(node); }
    public void visitJSDocTag(JSDocTag node) { visitElement(node); }
}
