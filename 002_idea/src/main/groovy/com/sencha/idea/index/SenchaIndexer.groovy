/*
 * Walks the whole PSI tree of a file's content during construction, using a recursive JavaScript
 * visitor that hooks each call expression.
 */
package com.sencha.idea.index

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.util.indexing.FileContent

class SenchaIndexer {

    public static final int VERSION = 1

    private FileContent content

    SenchaIndexer(FileContent content) {
        this.content = content
        index()
    }

    private void index() {
        content.psiFile.accept(new JSRecursiveElementVisitor() {
            @Override
            void visitJSCallExpression(JSCallExpression node) {
                // Calling super keeps the visitor descending into the call's children, such as
                // nested calls in its arguments.
                super.visitJSCallExpression(node)
            }
        })
    }

}
