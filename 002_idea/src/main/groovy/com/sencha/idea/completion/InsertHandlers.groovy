/*
 * Supplies IntelliJ completion insert handlers that rewrite the document after a lookup item is
 * chosen: quoting plain strings, wrapping binding names in braces and quotes, and appending a
 * colon separator after config property names. Each handler checks where the inserted text landed
 * (inside a JavaScript string literal or not) or which key finished completion. It then edits the
 * text between the context's start and tail offsets and moves the caret. insertHandlerFor picks
 * the handler for a model property.
 */
package com.sencha.idea.completion

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.sencha.idea.model.AbstractProperty
import com.sencha.idea.model.Config
import groovy.transform.CompileStatic

@CompileStatic
class InsertHandlers {

    /**
     * Outside a string literal the completed text is replaced by a single-quoted copy, so foo
     * becomes 'foo' with the caret after the closing quote; inside a literal the quotes already
     * exist, so the caret only moves one character past the tail.
     */
    static final InsertHandler<LookupElement> STRING_LITERAL_INSERT_HANDLER = new InsertHandler<LookupElement>() {
        @Override void handleInsert(InsertionContext context, LookupElement lookupElement) {
            final PsiElement position = context.file.findElementAt(context.startOffset)
            if (!(position.parent instanceof JSLiteralExpression)) {
                context.document.replaceString(context.startOffset, context.tailOffset, "'${lookupElement.lookupString}'")
                context.editor.caretModel.moveToOffset(context.tailOffset)
            }
            else {
                //move the caret to the end of the literal
                context.editor.caretModel.moveToOffset(context.tailOffset + 1)
            }
        }
    }

    static final InsertHandler<LookupElement> BIND_EXPRESSION_INSERT_HANDLER = new InsertHandler<LookupElement>() {
        @Override void handleInsert(InsertionContext context, LookupElement lookupElement) {
            final PsiElement position = context.file.findElementAt(context.startOffset)
            if (!(position.parent instanceof JSLiteralExpression)) {
                context.document.replaceString(context.startOffset, context.tailOffset, "'{${lookupElement.lookupString}}'")
                context.editor.caretModel.moveToOffset(context.tailOffset)
            }
            else {
                //wrap the lookup string in braces unless the literal already has them, then move past the literal
                String text = context.document.getText(new TextRange(context.startOffset - 1, context.tailOffset + 1))
                String replacement = lookupElement.lookupString

                if (!text.startsWith("{")) replacement = "{" + replacement
                if (!text.endsWith("}")) replacement = replacement + "}"

                context.document.replaceString(context.startOffset, context.tailOffset, replacement)
                context.editor.caretModel.moveToOffset(context.tailOffset + 1)
            }
        }
    }

    static final InsertHandler<LookupElement> JSON_PROPERTY_INSERT_HANDLER = new InsertHandler<LookupElement>() {
        @Override void handleInsert(InsertionContext context, LookupElement lookupElement) {
            // Adds ": " after the property name unless completion was confirmed by typing a colon,
            // and leaves the caret after the separator.
            if (context.completionChar != ":" as char) {
                context.document.replaceString(context.tailOffset, context.tailOffset, context.completionChar == ":" as char ? " " : ": ")
                context.editor.caretModel.moveToOffset(context.tailOffset)
            }
        }
    }

    /**
     * Only Config properties get the colon handler; any other property yields null.
     */
    public static final InsertHandler<LookupElement> insertHandlerFor(AbstractProperty prop) {
        if (prop instanceof Config) {
            return JSON_PROPERTY_INSERT_HANDLER
        }
        return null
    }
}
