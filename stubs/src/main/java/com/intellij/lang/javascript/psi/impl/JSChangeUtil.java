// Stand-in of the IntelliJ JavaScript plugin type JSChangeUtil: only what this plugin uses.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.impl.JSElementImpl.JSExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSElementImpl.JSWhiteSpaceImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.List;

public class JSChangeUtil {
    // The expression of the text, parsed inside an array literal; a text that is not one expression
    // (like "'a'," or ",") gives an expression node holding its parts.
    public static ASTNode createExpressionFromText(Project project, String text) {
        JSFileImpl file = new JSFileImpl(null, "dummy.js", "[" + text + "]", null);
        JSElementImpl array = significant(file.kids);
        if (array == null) return null;
        if (array instanceof JSElementImpl.JSExpressionStatementImpl) array = significant(array.kids);
        List<PsiElement> inner = array.kids.subList(1, Math.max(1, array.kids.size() - 1));
        JSElementImpl single = significant(inner);
        if (single != null && single.getTextLength() == text.trim().length() && single.getText().equals(text.trim())) return single;
        JSExpressionImpl group = new JSExpressionImpl();
        group.kind = "Expression";
        if (!inner.isEmpty() && ",".equals(inner.get(0).getText())) {
            JSExpressionImpl empty = new JSExpressionImpl();
            empty.kind = "EmptyExpression";
            inner.add(0, empty);
        }
        group.kids.addAll(inner);
        inner.clear();
        for (PsiElement kid : group.kids) JSElementImpl.setParent(kid, group);
        array.kids.add(1, group);
        group.parent = array;
        file.treeChanged();
        return group;
    }

    // The statements of the text: the single statement, or the whole parsed file.
    public static ASTNode createJSTreeFromText(Project project, String text) {
        JSFileImpl file = new JSFileImpl(null, "dummy.js", text, null);
        JSElementImpl single = significant(file.kids);
        return single != null && single.getText().equals(text.trim()) ? single : file;
    }

    // Inserts whitespace before anchor (at the end of parent if anchor is null).
    public static void addWs(ASTNode parent, ASTNode anchor, String whitespace) {
        PsiElement psi = parent.getPsi();
        PsiElement ws = new JSWhiteSpaceImpl(whitespace);
        if (anchor == null) psi.add(ws);
        else psi.addBefore(ws, anchor.getPsi());
    }

    // The only composite among the elements if the rest is whitespace or comments.
    private static JSElementImpl significant(List<PsiElement> elements) {
        JSElementImpl found = null;
        for (PsiElement e : elements) {
            if (e instanceof JSElementImpl && !(e instanceof JSElementImpl.JSDocCommentImpl)) {
                if (found != null) return null;
                found = (JSElementImpl) e;
            } else if (!(e instanceof PsiWhiteSpace) && !(e instanceof com.intellij.psi.PsiComment)) {
                return null;
            }
        }
        return found;
    }
}
