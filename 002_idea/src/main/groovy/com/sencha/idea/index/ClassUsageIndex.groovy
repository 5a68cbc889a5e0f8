/*
 * Builds an index from the unquoted text of each quoted string literal to the places it appears in
 * a file, so usages of a class name can be found by key. map walks the file's PSI tree with a
 * recursive visitor and adds one SenchaIndexData per literal under its key.
 */
package com.sencha.idea.index

import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID

import org.jetbrains.annotations.NotNull

/**
 * Indexes every non-empty quoted string literal by its unquoted text, so that class name usages can be found quickly.
 */
class ClassUsageIndex extends SenchaIndexBase {

    static final ID<String, List<SenchaIndexData>> INDEX_ID = ID.create("sencha.class.usage.index")

    @NotNull
    @Override
    public ID<String, List<SenchaIndexData>> getName() {
        return INDEX_ID
    }

    @Override
    Map<String, List<SenchaIndexData>> map(@NotNull final FileContent inputData) {
        Map<String, List<SenchaIndexData>> map = new HashMap<>()
        inputData.psiFile.accept(new JSRecursiveElementVisitor() {
            @Override
            void visitJSLiteralExpression(JSLiteralExpression literal) {
                if(literal.isQuotedLiteral()) {
                    // For example, 'Ext.panel.Panel' becomes the key Ext.panel.Panel. An empty
                    // string is falsy under Groovy truth and is skipped.
                    String key = StringUtil.unquoteString(literal.text)
                    if(key) {
                        List<SenchaIndexData> entries = map[key]
                        if(entries == null) {
                            map[key] = entries = new LinkedList<>()
                        }
                        // Text repeated within one file appends to the same list, and each entry
                        // keeps its own offset.
                        entries << new SenchaIndexData(offset: literal.textOffset, typeString: key, isPrivate: false)
                    }
                }
                // Calling super keeps the recursive visit going into the literal's children.
                super.visitJSLiteralExpression(literal)
            }
        })
        return map
    }
}
