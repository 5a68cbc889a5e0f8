// Stand-in of the IntelliJ JavaScript plugin type JSLiteralImplicitElementCustomProvider: only what this plugin uses.
package com.intellij.lang.javascript.psi.literal;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;

// Extension (JavaScript.literalImplicitElementProvider): while indexing, attaches implicit elements to string literals.
public interface JSLiteralImplicitElementCustomProvider {
    String EP_NAME = "JavaScript.literalImplicitElementProvider";

    // Whether the literal of this node is worth fillIndexingDataForCandidate.
    boolean checkIfCandidate(ASTNode node);

    void fillIndexingDataForCandidate(JSLiteralExpression literal, JSElementIndexingData data);
}
