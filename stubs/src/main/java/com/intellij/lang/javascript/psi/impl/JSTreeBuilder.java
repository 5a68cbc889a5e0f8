// Stand-in of the IntelliJ JavaScript plugin type JSTreeBuilder (the JavaScript parser): only what this plugin uses.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.impl.JSElementImpl.*;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.Token;
import org.mozilla.javascript.ast.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Builds the PSI of JavaScript text from Rhino's AST; the text between AST nodes becomes leaf tokens.
public class JSTreeBuilder {
    static final IElementType WHITE_SPACE = type("WHITE_SPACE");
    static final IElementType COMMENT = type("COMMENT");
    static final IElementType IDENTIFIER = type("IDENTIFIER");
    static final IElementType KEYWORD = type("KEYWORD");
    static final IElementType STRING = type("STRING_LITERAL");
    static final IElementType NUMBER = type("NUMERIC_LITERAL");
    static final IElementType REGEXP = type("REGEXP_LITERAL");
    static final IElementType PUNCT = type("PUNCTUATION");
    static final IElementType TOKEN = type("TOKEN");
    static final IElementType DOC_TOKEN = type("DOC_COMMENT_TOKEN");
    static final IElementType DOC_WORD = type("DOC_COMMENT_DATA");
    static final IElementType DOC_TAG_NAME = type("DOC_TAG_NAME");
    static final IElementType DOC_TAG_VALUE = type("DOC_TAG_VALUE");

    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("break", "case", "catch", "class", "const",
            "continue", "debugger", "default", "delete", "do", "else", "export", "extends", "finally", "for", "function", "if",
            "import", "in", "instanceof", "let", "new", "return", "super", "switch", "this", "throw", "try", "typeof", "var",
            "void", "while", "with", "yield", "true", "false", "null"));

    private static IElementType type(String name) {
        return new IElementType("JS:" + name, JavascriptLanguage.INSTANCE);
    }

    private final String text;
    private final List<int[]> docComments = new ArrayList<int[]>();

    private JSTreeBuilder(String text) {
        this.text = text;
    }

    // The top-level children of a file with this text, covering all of it.
    static List<PsiElement> build(String text) {
        JSTreeBuilder builder = new JSTreeBuilder(text);
        List<JSElementImpl> nodes = new ArrayList<JSElementImpl>();
        AstRoot root = parse(text);
        if (root != null) {
            if (root.getComments() != null) {
                for (Comment c : root.getComments()) {
                    String t = c.getValue();
                    if (t.startsWith("/**") && !t.startsWith("/**/")) {
                        builder.docComments.add(new int[]{c.getAbsolutePosition(), c.getAbsolutePosition() + c.getLength()});
                    }
                }
            }
            builder.buildChildren(root, 0, text.length(), nodes);
        }
        List<PsiElement> result = new ArrayList<PsiElement>();
        builder.fill(result, 0, text.length(), nodes);
        return result;
    }

    static AstRoot parse(String text) {
        CompilerEnvirons env = new CompilerEnvirons();
        env.setRecordingComments(true);
        env.setRecordingLocalJsDocComments(true);
        env.setIdeMode(true);
        env.setLanguageVersion(200);
        env.setStrictMode(false);
        env.setReservedKeywordAsIdentifier(true);
        env.setRecoverFromErrors(true);
        try {
            return new Parser(env, new ErrorCollector()).parse(text, "file.js", 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- AST nodes to composites ----

    private static List<AstNode> childrenOf(final AstNode node) {
        final List<AstNode> result = new ArrayList<AstNode>();
        final Set<AstNode> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<AstNode, Boolean>());
        node.visit(new NodeVisitor() {
            @Override
            public boolean visit(AstNode n) {
                if (n == node) return true;
                if (!(n instanceof Comment) && seen.add(n)) result.add(n);
                return false;
            }
        });
        result.sort((a, b) -> a.getAbsolutePosition() - b.getAbsolutePosition());
        return result;
    }

    // Builds the composites for node's children within [lo, hi) into out, in source order without overlaps.
    private void buildChildren(AstNode node, int lo, int hi, List<JSElementImpl> out) {
        int pos = lo;
        AstNode skipped = skippedChild(node);
        for (AstNode child : childrenOf(node)) {
            if (child == skipped) continue;
            JSElementImpl e = build(child, pos, hi);
            if (e == null) continue;
            if (node instanceof Assignment && ((Assignment) node).getType() == Token.ASSIGN && child == ((Assignment) node).getLeft()) {
                e = wrap(new JSDefinitionExpressionImpl(), "DefinitionExpression", e);
            }
            out.add(e);
            pos = e.end;
        }
    }

    // The child that stays plain tokens: a property key, the member name of a.b, a function or variable name.
    private static AstNode skippedChild(AstNode node) {
        if (node instanceof ObjectProperty) {
            AstNode left = ((ObjectProperty) node).getLeft();
            return left instanceof Name || left instanceof StringLiteral || left instanceof NumberLiteral ? left : null;
        }
        if (node instanceof PropertyGet) return ((PropertyGet) node).getProperty();
        if (node instanceof FunctionNode) return ((FunctionNode) node).getFunctionName();
        if (node instanceof VariableInitializer && ((VariableInitializer) node).getTarget() instanceof Name) {
            return ((VariableInitializer) node).getTarget();
        }
        return null;
    }

    private JSElementImpl wrap(JSElementImpl wrapper, String kind, JSElementImpl e) {
        wrapper.kind = kind;
        wrapper.start = e.start;
        wrapper.end = e.end;
        wrapper.kids.add(e);
        e.parent = wrapper;
        return wrapper;
    }

    private JSElementImpl build(AstNode n, int lo, int hi) {
        int start = n.getAbsolutePosition();
        int end = start + n.getLength();
        if (n instanceof EmptyExpression) end = start;
        if (end > hi) end = hi; // error recovery can give a node more text than its parent
        if (start < lo || end < start) return null;
        JSElementImpl e = create(n);
        e.kind = n.getClass().getSimpleName();
        if (attachesDocComment(n)) {
            int[] c = docCommentBefore(start);
            if (c != null && c[0] >= lo && text.substring(c[1], start).trim().isEmpty()) start = c[0];
        }
        e.start = start;
        e.end = end;
        if (isToken(n)) {
            if (end > start) addKid(e, new JSLeaf(tokenType(n), text.substring(start, end)));
            return e;
        }
        List<JSElementImpl> nodes = new ArrayList<JSElementImpl>();
        buildChildren(n, start, end, nodes);
        if (n instanceof FunctionCall) {
            FunctionCall call = (FunctionCall) n;
            int lp = call.getLp(), rp = call.getRp();
            int base = n.getAbsolutePosition();
            if (lp >= 0 && base + lp < end) {
                JSArgumentListImpl list = new JSArgumentListImpl();
                list.kind = "ArgumentList";
                list.start = base + lp;
                list.end = Math.min(end, Math.max(list.start + 1, base + rp + 1));
                List<JSElementImpl> outside = new ArrayList<JSElementImpl>();
                List<JSElementImpl> inside = new ArrayList<JSElementImpl>();
                for (JSElementImpl kid : nodes) {
                    if (kid.start >= list.start) list.end = Math.max(list.end, kid.end);
                    (kid.start >= list.start ? inside : outside).add(kid);
                }
                fill(list.kids, list.start, list.end, inside);
                for (PsiElement kid : list.kids) JSElementImpl.setParent(kid, list);
                int at = 0;
                while (at < outside.size() && outside.get(at).end <= list.start) at++;
                outside.add(at, list);
                nodes = outside;
            }
        }
        fill(e.kids, start, end, nodes);
        for (PsiElement kid : e.kids) JSElementImpl.setParent(kid, e);
        return e;
    }

    // The last doc comment ending at or before offset (comments are in source order).
    private int[] docCommentBefore(int offset) {
        int lo = 0, hi = docComments.size() - 1, found = -1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (docComments.get(mid)[1] <= offset) {
                found = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found < 0 ? null : docComments.get(found);
    }

    private static void addKid(JSElementImpl e, PsiElement kid) {
        e.kids.add(kid);
        JSElementImpl.setParent(kid, e);
    }

    private static boolean attachesDocComment(AstNode n) {
        if (n instanceof ObjectProperty || n instanceof ExpressionStatement) return true;
        if (n instanceof VariableDeclaration) return ((VariableDeclaration) n).isStatement();
        return n instanceof FunctionNode && ((FunctionNode) n).getFunctionType() == FunctionNode.FUNCTION_STATEMENT;
    }

    private static boolean isToken(AstNode n) {
        return n instanceof Name || n instanceof StringLiteral || n instanceof NumberLiteral || n instanceof RegExpLiteral
                || n instanceof KeywordLiteral || n instanceof TemplateCharacters;
    }

    private static IElementType tokenType(AstNode n) {
        if (n instanceof Name) return IDENTIFIER;
        if (n instanceof StringLiteral || n instanceof TemplateCharacters) return STRING;
        if (n instanceof NumberLiteral) return NUMBER;
        if (n instanceof RegExpLiteral) return REGEXP;
        return KEYWORD;
    }

    private static JSElementImpl create(AstNode n) {
        if (n instanceof NewExpression) return new JSNewExpressionImpl();
        if (n instanceof FunctionCall) return new JSCallExpressionImpl();
        if (n instanceof ObjectLiteral) return new JSObjectLiteralExpressionImpl();
        if (n instanceof ObjectProperty) {
            ObjectProperty p = (ObjectProperty) n;
            AstNode left = p.getLeft(), right = p.getRight();
            boolean shorthand = right != null && (left == right || (left.getAbsolutePosition() == right.getAbsolutePosition()
                    && left.getLength() == right.getLength()));
            return shorthand || p.isMethod() ? new ES6PropertyImpl() : new JSPropertyImpl();
        }
        if (n instanceof StringLiteral || n instanceof NumberLiteral || n instanceof RegExpLiteral) return new JSLiteralExpressionImpl();
        if (n instanceof KeywordLiteral) {
            int type = n.getType();
            if (type == Token.THIS) return new JSThisExpressionImpl();
            if (type == Token.TRUE || type == Token.FALSE || type == Token.NULL) return new JSLiteralExpressionImpl();
            return new JSStatementImpl();
        }
        if (n instanceof Name) {
            if (n.getParent() instanceof FunctionNode && ((FunctionNode) n.getParent()).getParams().contains(n)) return new JSParameterImpl();
            return new JSReferenceExpressionImpl();
        }
        if (n instanceof PropertyGet) return new JSReferenceExpressionImpl();
        if (n instanceof FunctionNode) {
            return ((FunctionNode) n).getFunctionType() == FunctionNode.FUNCTION_STATEMENT ? new JSFunctionImpl() : new JSFunctionExpressionImpl();
        }
        if (n instanceof ArrayLiteral) return new JSArrayLiteralExpressionImpl();
        if (n instanceof Assignment) return new JSAssignmentExpressionImpl();
        if (n instanceof ExpressionStatement) return new JSExpressionStatementImpl();
        if (n instanceof ConditionalExpression) return new JSConditionalExpressionImpl();
        if (n instanceof VariableInitializer) return new JSVariableImpl();
        String name = n.getClass().getSimpleName();
        if (name.endsWith("Statement") || name.endsWith("Loop") || n instanceof Block || n instanceof Scope
                || n instanceof VariableDeclaration || n instanceof SwitchCase || n instanceof CatchClause || n instanceof Label) {
            return new JSStatementImpl();
        }
        return new JSExpressionImpl();
    }

    // ---- tokens between composites ----

    // Adds to out the composites and the tokens of the text between them, covering [from, to).
    private void fill(List<PsiElement> out, int from, int to, List<JSElementImpl> nodes) {
        int pos = from;
        for (JSElementImpl node : nodes) {
            if (node.start < pos || node.end > to) continue;
            lex(pos, node.start, out);
            out.add(node);
            pos = node.end;
        }
        lex(pos, to, out);
    }

    private void lex(int i, int to, List<PsiElement> out) {
        while (i < to) {
            char c = text.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) {
                while (j < to && Character.isWhitespace(text.charAt(j))) j++;
                out.add(new JSWhiteSpaceImpl(text.substring(i, j)));
            } else if (text.startsWith("/**", i) && !text.startsWith("/**/", i)) {
                j = commentEnd(i, to);
                out.add(docComment(i, j));
            } else if (text.startsWith("/*", i)) {
                out.add(new JSCommentImpl(text.substring(i, j = commentEnd(i, to))));
            } else if (text.startsWith("//", i)) {
                while (j < to && text.charAt(j) != '\n' && text.charAt(j) != '\r') j++;
                out.add(new JSCommentImpl(text.substring(i, j)));
            } else if (c == '\'' || c == '"' || c == '`') {
                while (j < to && text.charAt(j) != c && (c == '`' || text.charAt(j) != '\n')) j += text.charAt(j) == '\\' ? 2 : 1;
                j = Math.min(j + 1, to);
                out.add(new JSLeaf(STRING, text.substring(i, j)));
            } else if (isWordChar(c)) {
                while (j < to && isWordChar(text.charAt(j))) j++;
                String word = text.substring(i, j);
                out.add(new JSLeaf(Character.isDigit(c) ? NUMBER : KEYWORDS.contains(word) ? KEYWORD : IDENTIFIER, word));
            } else {
                out.add(new JSLeaf(PUNCT, String.valueOf(c)));
            }
            i = j;
        }
    }

    private int commentEnd(int i, int to) {
        int end = text.indexOf("*/", i + 2);
        return end < 0 || end + 2 > to ? to : end + 2;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c > 127;
    }

    // ---- JSDoc ----

    // A /** */ comment: tags (@name plus a {Type} or a word on the same line as value), words, stars and whitespace.
    private JSDocCommentImpl docComment(int from, int to) {
        JSDocCommentImpl comment = new JSDocCommentImpl();
        comment.kind = "DocComment";
        comment.start = from;
        comment.end = to;
        boolean closed = to - from >= 5 && text.startsWith("*/", to - 2);
        int last = closed ? to - 2 : to;
        addKid(comment, new JSLeaf(DOC_TOKEN, text.substring(from, from + 3)));
        int i = from + 3;
        boolean lineStart = true;
        while (i < last) {
            char c = text.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) {
                while (j < last && Character.isWhitespace(text.charAt(j))) j++;
                String ws = text.substring(i, j);
                if (ws.indexOf('\n') >= 0 || ws.indexOf('\r') >= 0) lineStart = true;
                addKid(comment, new JSWhiteSpaceImpl(ws));
            } else if (c == '*' && lineStart) {
                while (j < last && text.charAt(j) == '*') j++;
                addKid(comment, new JSLeaf(DOC_TOKEN, text.substring(i, j)));
            } else if (c == '@' && (lineStart || (i > from && text.charAt(i - 1) == '{'))) {
                j = docTag(comment, i, last);
                lineStart = false;
            } else if (c == '{' || c == '}') {
                addKid(comment, new JSLeaf(DOC_TOKEN, String.valueOf(c)));
                lineStart = false;
            } else {
                while (j < last && !isDocWordEnd(text.charAt(j))) j++;
                addKid(comment, new JSLeaf(DOC_WORD, text.substring(i, j)));
                lineStart = false;
            }
            i = j;
        }
        if (closed) addKid(comment, new JSLeaf(DOC_TOKEN, "*/"));
        return comment;
    }

    private static boolean isDocWordEnd(char c) {
        return Character.isWhitespace(c) || c == '{' || c == '}';
    }

    private int docTag(JSDocCommentImpl comment, int i, int last) {
        JSDocTagImpl tag = new JSDocTagImpl();
        tag.kind = "DocTag";
        int j = i + 1;
        while (j < last && (isWordChar(text.charAt(j)) || text.charAt(j) == '-')) j++;
        addKid(tag, new JSLeaf(DOC_TAG_NAME, text.substring(i, j)));
        int k = j;
        while (k < last && (text.charAt(k) == ' ' || text.charAt(k) == '\t')) k++;
        if (k < last && text.charAt(k) != '\n' && text.charAt(k) != '\r' && text.charAt(k) != '}') {
            int v = k + 1;
            if (text.startsWith("{@", k)) {
                if (k > j) addKid(tag, new JSWhiteSpaceImpl(text.substring(j, k)));
                addKid(tag, new JSLeaf(DOC_TOKEN, "{"));
                addKid(tag, new JSLeaf(DOC_TAG_VALUE, "@"));
                j = k + 2;
            } else {
                if (text.charAt(k) == '{') {
                    int depth = 1;
                    while (v < last && depth > 0) {
                        char c = text.charAt(v++);
                        if (c == '{') depth++;
                        else if (c == '}') depth--;
                    }
                } else {
                    while (v < last && !isDocWordEnd(text.charAt(v))) v++;
                }
                if (k > j) addKid(tag, new JSWhiteSpaceImpl(text.substring(j, k)));
                addKid(tag, new JSLeaf(DOC_TAG_VALUE, text.substring(k, v)));
                j = v;
            }
        }
        tag.start = i;
        tag.end = j;
        addKid(comment, tag);
        return j;
    }

    // The value of a JavaScript string literal's text.
    static String unquote(String text) {
        if (text.length() < 2) return text;
        char q = text.charAt(0);
        int end = text.charAt(text.length() - 1) == q ? text.length() - 1 : text.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < end; i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= end) {
                sb.append(c);
                continue;
            }
            char n = text.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'v': sb.append('\u000B'); break;
                case '0': sb.append('\0'); break;
                case 'u':
                    if (i + 4 < end) {
                        try {
                            sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    sb.append(n);
                    break;
                case '\n': break;
                default: sb.append(n);
            }
        }
        return sb.toString();
    }
}
