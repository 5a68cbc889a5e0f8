// Stand-in of the IntelliJ JavaScript plugin type JSElementImpl: only what this plugin uses.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6Property;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.*;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// A composite node of the JavaScript tree. Children cover the node's text exactly (leaf tokens fill the gaps),
// so offsets are recomputed from the children after every tree edit.
public class JSElementImpl implements JSElement, ASTNode {
    private static final Map<String, IElementType> TYPES = new ConcurrentHashMap<String, IElementType>();

    String kind = "";
    PsiElement parent;
    final List<PsiElement> kids = new ArrayList<PsiElement>();
    int start, end;

    public JSElementImpl() {
    }

    public String getKind() {
        return kind;
    }

    /**
     * Element types are created on demand here, one per kind name with a JS: prefix, instead of
     * being the plugin's predefined element type constants, so comparing with those constants does
     * not match.
     */
    @Override
    public IElementType getElementType() {
        IElementType type = TYPES.get(kind);
        if (type == null) TYPES.put(kind, type = new IElementType("JS:" + kind, JavascriptLanguage.INSTANCE));
        return type;
    }

    @Override
    public PsiElement getPsi() {
        return this;
    }

    @Override
    public ASTNode getNode() {
        return this;
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }

    // As the platform's composite elements: only the composite children; the tokens, white space and comments
    // are reached through the first child and the siblings.
    @Override
    public PsiElement[] getChildren() {
        List<PsiElement> composites = new ArrayList<PsiElement>();
        for (PsiElement kid : kids) if (kid instanceof JSElementImpl) composites.add(kid);
        return composites.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    public PsiElement getFirstChild() {
        return kids.isEmpty() ? null : kids.get(0);
    }

    @Override
    public PsiElement getLastChild() {
        return kids.isEmpty() ? null : kids.get(kids.size() - 1);
    }

    @Override
    public PsiElement getNextSibling() {
        return sibling(this, 1);
    }

    @Override
    public PsiElement getPrevSibling() {
        return sibling(this, -1);
    }

    @Override
    public void acceptChildren(PsiElementVisitor visitor) {
        for (PsiElement kid : new ArrayList<PsiElement>(kids)) kid.accept(visitor);
    }

    @Override
    public PsiElement findElementAt(int offset) {
        for (PsiElement kid : kids) {
            int from = kid.getTextRange().getStartOffset() - start;
            if (offset >= from && offset < from + kid.getTextLength()) {
                PsiElement found = kid.findElementAt(offset - from);
                return found != null ? found : kid;
            }
        }
        return null;
    }

    static PsiElement sibling(PsiElement e, int step) {
        PsiElement parent = e.getParent();
        if (!(parent instanceof JSElementImpl) && !(parent instanceof JSFileImpl)) return null;
        List<PsiElement> siblings = kidsOf(parent);
        for (int i = 0; i < siblings.size(); i++) {
            if (siblings.get(i) == e) return i + step >= 0 && i + step < siblings.size() ? siblings.get(i + step) : null;
        }
        return null;
    }

    @Override
    public TextRange getTextRange() {
        return new TextRange(start, end);
    }

    @Override
    public int getTextLength() {
        return end - start;
    }

    @Override
    public String getText() {
        PsiFile file = getContainingFile();
        if (file != null) return file.getText().substring(start, end);
        StringBuilder sb = new StringBuilder();
        appendText(this, sb);
        return sb.toString();
    }

    static void appendText(PsiElement e, StringBuilder sb) {
        if (e instanceof JSElementImpl) {
            for (PsiElement kid : ((JSElementImpl) e).kids) appendText(kid, sb);
        } else {
            sb.append(e.getText());
        }
    }

    /**
     * A detached element, such as the result of copy(), reports itself invalid here because it has
     * no parent, while the platform keeps a copy valid inside a holder file.
     */
    @Override
    public boolean isValid() {
        return parent != null && parent.isValid();
    }

    @Override
    public PsiReference[] getReferences() {
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    @Override
    public PsiElement copy() {
        return copyOf(this);
    }

    @Override
    public PsiElement add(PsiElement element) {
        int index = kids.size();
        if (index > 0 && isClosingBracket(kids.get(index - 1))) index--;
        return insert(this, index, element);
    }

    @Override
    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
        return anchor == null ? add(element) : insert(this, indexOfChild(kids, anchor), element);
    }

    @Override
    public PsiElement addAfter(PsiElement element, PsiElement anchor) {
        if (anchor != null) return insert(this, indexOfChild(kids, anchor) + 1, element);
        return insert(this, !kids.isEmpty() && isOpeningBracket(kids.get(0)) ? 1 : 0, element);
    }

    @Override
    public void delete() {
        remove(this);
    }

    @Override
    public PsiElement replace(PsiElement newElement) {
        return replaceElement(this, newElement);
    }

    /**
     * Kinds without their own accept, such as this, array literal, conditional, variable, argument
     * list and statement nodes, reach only visitElement here, while the plugin sends each to its
     * own visit method.
     */
    @Override
    public void accept(PsiElementVisitor visitor) {
        visitor.visitElement(this);
    }

    @Override
    public String toString() {
        return "JS:" + kind;
    }

    // ---- child lookups ----

    <T> T child(Class<T> type, int n) {
        for (PsiElement kid : kids) {
            if (type.isInstance(kid) && n-- == 0) return type.cast(kid);
        }
        return null;
    }

    <T> List<T> childrenOf(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (PsiElement kid : kids) {
            if (type.isInstance(kid)) result.add(type.cast(kid));
        }
        return result;
    }

    // The first token of the given type among the children.
    JSLeaf token(IElementType type) {
        for (PsiElement kid : kids) {
            if (kid instanceof JSLeaf && ((JSLeaf) kid).getElementType() == type) return (JSLeaf) kid;
        }
        return null;
    }

    // The first child token that is not whitespace or a comment.
    JSLeaf firstToken() {
        for (PsiElement kid : kids) {
            if (kid instanceof JSLeaf && !(kid instanceof PsiWhiteSpace) && !(kid instanceof PsiComment)) return (JSLeaf) kid;
        }
        return null;
    }

    static boolean isClosingBracket(PsiElement e) {
        return e instanceof JSLeaf && (")".equals(e.getText()) || "]".equals(e.getText()) || "}".equals(e.getText()));
    }

    static boolean isOpeningBracket(PsiElement e) {
        return e instanceof JSLeaf && ("(".equals(e.getText()) || "[".equals(e.getText()) || "{".equals(e.getText()));
    }

    // ---- tree edits ----

    static List<PsiElement> kidsOf(PsiElement parent) {
        if (parent instanceof JSElementImpl) return ((JSElementImpl) parent).kids;
        if (parent instanceof JSFileImpl) return ((JSFileImpl) parent).kids;
        throw new IncorrectOperationException("not a JavaScript tree node: " + parent);
    }

    static int indexOfChild(List<PsiElement> kids, PsiElement anchor) {
        for (PsiElement e = anchor; e != null; e = e.getParent()) {
            for (int i = 0; i < kids.size(); i++) {
                if (kids.get(i) == e) return i;
            }
            if (e instanceof PsiFile) break;
        }
        throw new IncorrectOperationException("anchor is not a child: " + anchor);
    }

    static void setParent(PsiElement e, PsiElement parent) {
        if (e instanceof JSElementImpl) ((JSElementImpl) e).parent = parent;
        else if (e instanceof LeafPsiElement) ((LeafPsiElement) e).setParent(parent, 0);
    }

    static PsiElement copyOf(PsiElement source) {
        if (source instanceof JSLeaf) return ((JSLeaf) source).copyLeaf();
        if (source instanceof JSElementImpl) {
            JSElementImpl original = (JSElementImpl) source;
            JSElementImpl copy;
            try {
                copy = original.getClass().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IncorrectOperationException("cannot copy " + original, e);
            }
            copy.kind = original.kind;
            for (PsiElement kid : original.kids) {
                PsiElement kidCopy = copyOf(kid);
                copy.kids.add(kidCopy);
                setParent(kidCopy, copy);
            }
            layout(copy, 0, null);
            return copy;
        }
        // An element that is neither a composite nor a leaf of this tree is flattened to a plain
        // token holding its text, so its type and children are lost; the platform's add and
        // replace insert a copy of the element itself.
        return new JSLeaf(JSTreeBuilder.TOKEN, source.getText());
    }

    static PsiElement insert(PsiElement parent, int index, PsiElement source) {
        List<PsiElement> copies = new ArrayList<PsiElement>();
        if (source instanceof JSFileImpl) {
            for (PsiElement kid : ((JSFileImpl) source).kids) copies.add(copyOf(kid));
        } else {
            copies.add(copyOf(source));
        }
        List<PsiElement> kids = kidsOf(parent);
        for (PsiElement copy : copies) {
            kids.add(index++, copy);
            setParent(copy, parent);
        }
        changed(parent);
        return copies.isEmpty() ? null : copies.get(0);
    }

    static void remove(PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent == null) return;
        List<PsiElement> kids = kidsOf(parent);
        kids.remove(indexOfChild(kids, element));
        setParent(element, null);
        changed(parent);
    }

    static PsiElement replaceElement(PsiElement element, PsiElement newElement) {
        PsiElement parent = element.getParent();
        if (parent == null) throw new IncorrectOperationException("element is not in a tree: " + element);
        List<PsiElement> kids = kidsOf(parent);
        int index = indexOfChild(kids, element);
        PsiElement copy = copyOf(newElement);
        kids.set(index, copy);
        setParent(copy, parent);
        setParent(element, null);
        changed(parent);
        return copy;
    }

    static void changed(PsiElement parent) {
        PsiElement root = parent;
        while (root != null && !(root instanceof PsiFile) && root.getParent() != null) root = root.getParent();
        if (root instanceof JSFileImpl) ((JSFileImpl) root).treeChanged();
        else if (root instanceof JSElementImpl) layout(root, 0, null);
    }

    // Assigns offsets from the children's texts; appends the leaf texts to text if given. Returns the end offset.
    static int layout(PsiElement e, int pos, StringBuilder text) {
        if (e instanceof JSElementImpl) {
            JSElementImpl c = (JSElementImpl) e;
            c.start = pos;
            for (PsiElement kid : c.kids) pos = layout(kid, pos, text);
            c.end = pos;
            return pos;
        }
        if (e instanceof LeafPsiElement) ((LeafPsiElement) e).setParent(e.getParent(), pos);
        String t = e.getText();
        if (text != null) text.append(t);
        return pos + t.length();
    }

    // ---- leaves ----

    public static class JSLeaf extends LeafPsiElement {
        public JSLeaf(IElementType type, CharSequence text) {
            super(type, text);
        }

        JSLeaf copyLeaf() {
            return new JSLeaf(getElementType(), getText());
        }

        @Override
        public PsiElement getNextSibling() {
            return sibling(this, 1);
        }

        @Override
        public PsiElement getPrevSibling() {
            return sibling(this, -1);
        }

        @Override
        public boolean isValid() {
            return getParent() != null && getParent().isValid();
        }

        @Override
        public PsiElement copy() {
            return copyLeaf();
        }

        @Override
        public void delete() {
            remove(this);
        }

        @Override
        public PsiElement replace(PsiElement newElement) {
            return replaceElement(this, newElement);
        }
    }

    public static class JSWhiteSpaceImpl extends JSLeaf implements PsiWhiteSpace {
        public JSWhiteSpaceImpl(CharSequence text) {
            super(JSTreeBuilder.WHITE_SPACE, text);
        }

        @Override
        JSLeaf copyLeaf() {
            return new JSWhiteSpaceImpl(getText());
        }
    }

    public static class JSCommentImpl extends JSLeaf implements PsiComment {
        public JSCommentImpl(CharSequence text) {
            super(JSTreeBuilder.COMMENT, text);
        }

        @Override
        JSLeaf copyLeaf() {
            return new JSCommentImpl(getText());
        }

        @Override
        public IElementType getTokenType() {
            return getElementType();
        }
    }

    // ---- expressions and statements ----

    static boolean js(PsiElementVisitor visitor) {
        return visitor instanceof JSRecursiveElementVisitor;
    }

    public static class JSExpressionImpl extends JSElementImpl implements JSExpression {
    }

    public static class JSStatementImpl extends JSElementImpl {
    }

    public static class JSCallExpressionImpl extends JSExpressionImpl implements JSCallExpression {
        @Override
        public JSExpression getMethodExpression() {
            return child(JSExpression.class, 0);
        }

        @Override
        public JSArgumentList getArgumentList() {
            return child(JSArgumentList.class, 0);
        }

        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSCallExpression(this);
            else visitor.visitElement(this);
        }
    }

    public static class JSNewExpressionImpl extends JSCallExpressionImpl implements JSNewExpression {
        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSNewExpression(this);
            else visitor.visitElement(this);
        }
    }

    public static class JSArgumentListImpl extends JSElementImpl implements JSArgumentList {
        @Override
        public JSExpression[] getArguments() {
            return childrenOf(JSExpression.class).toArray(JSExpression.EMPTY_ARRAY);
        }
    }

    public static class JSObjectLiteralExpressionImpl extends JSExpressionImpl implements JSObjectLiteralExpression {
        @Override
        public JSProperty[] getProperties() {
            return childrenOf(JSProperty.class).toArray(new JSProperty[0]);
        }

        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSObjectLiteralExpression(this);
            else visitor.visitElement(this);
        }
    }

    public static class JSPropertyImpl extends JSElementImpl implements JSProperty {
        @Override
        public PsiElement getNameIdentifier() {
            JSLeaf first = firstToken();
            if (first != null && first.getStartOffset() < valueStart()) return first;
            JSExpression value = getValue();
            return value instanceof JSReferenceExpression ? ((JSReferenceExpression) value).getReferenceNameElement() : null;
        }

        private int valueStart() {
            JSExpression value = child(JSExpression.class, 0);
            return value == null ? Integer.MAX_VALUE : value.getTextRange().getStartOffset();
        }

        @Override
        public String getName() {
            PsiElement id = getNameIdentifier();
            if (id == null) return null;
            String text = id.getText();
            return text.length() >= 2 && (text.charAt(0) == '\'' || text.charAt(0) == '"') ? JSTreeBuilder.unquote(text) : text;
        }

        @Override
        public JSExpression getValue() {
            return child(JSExpression.class, 0);
        }

        @Override
        public JSDocComment getDocComment() {
            return child(JSDocComment.class, 0);
        }

        // Deleting a property also deletes the comma that follows it.
        @Override
        public void delete() {
            PsiElement next = getNextSibling();
            while (next instanceof PsiWhiteSpace || next instanceof PsiComment) next = next.getNextSibling();
            if (next instanceof JSLeaf && ",".equals(next.getText())) next.delete();
            super.delete();
        }

        @Override
        public int getTextOffset() {
            PsiElement id = getNameIdentifier();
            return id != null ? id.getTextRange().getStartOffset() : start;
        }

        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSProperty(this);
            else visitor.visitElement(this);
        }
    }

    // A shorthand ({foo}) or method ({foo() {}}) property.
    public static class ES6PropertyImpl extends JSPropertyImpl implements ES6Property {
    }

    public static class JSLiteralExpressionImpl extends JSExpressionImpl implements JSLiteralExpression {
        @Override
        public boolean isQuotedLiteral() {
            String text = getText();
            return !text.isEmpty() && (text.charAt(0) == '\'' || text.charAt(0) == '"');
        }

        @Override
        public boolean isNumericLiteral() {
            String text = getText();
            return !text.isEmpty() && (Character.isDigit(text.charAt(0)) || text.charAt(0) == '.');
        }

        @Override
        public boolean isBooleanLiteral() {
            String text = getText();
            return "true".equals(text) || "false".equals(text);
        }

        @Override
        public boolean isRegExpLiteral() {
            return getText().startsWith("/");
        }

        @Override
        public Object getValue() {
            String text = getText();
            if (isQuotedLiteral()) return JSTreeBuilder.unquote(text);
            if (isBooleanLiteral()) return Boolean.valueOf(text);
            if (isNumericLiteral()) {
                try {
                    return text.matches("\\d+") ? (Object) Long.valueOf(text) : (Object) Double.valueOf(text);
                } catch (NumberFormatException e) {
                    return text;
                }
            }
            return "null".equals(text) ? null : text;
        }

        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSLiteralExpression(this);
            else visitor.visitElement(this);
        }
    }

    public static class JSThisExpressionImpl extends JSExpressionImpl implements JSThisExpression {
    }

    public static class JSReferenceExpressionImpl extends JSExpressionImpl implements JSReferenceExpression {
        @Override
        public PsiElement getReferenceNameElement() {
            for (int i = kids.size() - 1; i >= 0; i--) {
                PsiElement kid = kids.get(i);
                if (kid instanceof JSLeaf && ((JSLeaf) kid).getElementType() != JSTreeBuilder.PUNCT
                        && !(kid instanceof PsiWhiteSpace) && !(kid instanceof PsiComment)) return kid;
                if (kid instanceof JSExpression) return null;
            }
            return null;
        }

        @Override
        public JSExpression getQualifier() {
            return child(JSExpression.class, 0);
        }

        @Override
        public PsiElement resolve() {
            return JSResolver.resolve(this);
        }

        @Override
        public PsiReference[] getReferences() {
            PsiReference[] contributed = super.getReferences();
            PsiElement name = getReferenceNameElement();
            if (name == null) return contributed;
            PsiReference[] result = new PsiReference[contributed.length + 1];
            int offset = name.getTextRange().getStartOffset() - start;
            result[0] = new PsiReferenceBase<JSReferenceExpression>(this, new TextRange(offset, offset + name.getTextLength())) {
                @Override
                public PsiElement resolve() {
                    return getElement().resolve();
                }
            };
            System.arraycopy(contributed, 0, result, 1, contributed.length);
            return result;
        }

        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSReferenceExpression(this);
            else visitor.visitElement(this);
        }
    }

    public static class JSFunctionImpl extends JSElementImpl implements JSFunction {
        @Override
        public String getName() {
            for (PsiElement kid : kids) {
                if (kid instanceof JSParameter || "(".equals(kid.getText())) return null;
                if (kid instanceof JSLeaf && ((JSLeaf) kid).getElementType() == JSTreeBuilder.IDENTIFIER) return kid.getText();
            }
            return null;
        }

        @Override
        public JSParameter[] getParameters() {
            return childrenOf(JSParameter.class).toArray(new JSParameter[0]);
        }

        @Override
        public JSElement[] getBody() {
            List<JSElement> body = new ArrayList<JSElement>();
            for (PsiElement kid : kids) {
                if (kid instanceof JSElementImpl && "Block".equals(((JSElementImpl) kid).kind)) body.add((JSElement) kid);
            }
            if (body.isEmpty()) {
                List<JSExpression> expressions = childrenOf(JSExpression.class);
                if (!expressions.isEmpty()) body.add(expressions.get(expressions.size() - 1));
            }
            return body.toArray(new JSElement[0]);
        }
    }

    public static class JSFunctionExpressionImpl extends JSFunctionImpl implements JSFunctionExpression {
        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSFunctionExpression(this);
            else visitor.visitElement(this);
        }
    }

    public static class JSArrayLiteralExpressionImpl extends JSExpressionImpl implements JSArrayLiteralExpression {
        @Override
        public JSExpression[] getExpressions() {
            List<JSExpression> result = new ArrayList<JSExpression>();
            for (JSExpression e : childrenOf(JSExpression.class)) {
                if (e.getTextLength() > 0) result.add(e);
            }
            return result.toArray(JSExpression.EMPTY_ARRAY);
        }
    }

    public static class JSAssignmentExpressionImpl extends JSExpressionImpl implements JSAssignmentExpression {
        @Override
        public JSExpression getLOperand() {
            return child(JSExpression.class, 0);
        }

        @Override
        public JSExpression getROperand() {
            return child(JSExpression.class, 1);
        }

        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSAssignmentExpression(this);
            else visitor.visitElement(this);
        }
    }

    public static class JSDefinitionExpressionImpl extends JSExpressionImpl implements JSDefinitionExpression {
        @Override
        public JSExpression getExpression() {
            return child(JSExpression.class, 0);
        }

        @Override
        public JSExpression getInitializerOrStub() {
            return parent instanceof JSAssignmentExpression ? ((JSAssignmentExpression) parent).getROperand() : null;
        }
    }

    public static class JSExpressionStatementImpl extends JSStatementImpl implements JSExpressionStatement {
        @Override
        public JSExpression getExpression() {
            return child(JSExpression.class, 0);
        }
    }

    public static class JSConditionalExpressionImpl extends JSExpressionImpl implements JSConditionalExpression {
        @Override
        public JSExpression getCondition() {
            return child(JSExpression.class, 0);
        }

        @Override
        public JSExpression getThen() {
            return child(JSExpression.class, 1);
        }

        @Override
        public JSExpression getElse() {
            return child(JSExpression.class, 2);
        }
    }

    public static class JSVariableImpl extends JSElementImpl implements JSVariable {
        @Override
        public String getName() {
            JSLeaf name = token(JSTreeBuilder.IDENTIFIER);
            return name == null ? null : name.getText();
        }

        @Override
        public JSExpression getInitializer() {
            return child(JSExpression.class, 0);
        }
    }

    public static class JSParameterImpl extends JSVariableImpl implements JSParameter {
        @Override
        public TypeDecorator getTypeDecorator() {
            return null;
        }
    }

    // ---- JSDoc ----

    public static class JSDocCommentImpl extends JSElementImpl implements JSDocComment {
        @Override
        public JSDocTag[] getTags() {
            return childrenOf(JSDocTag.class).toArray(new JSDocTag[0]);
        }

        @Override
        public IElementType getTokenType() {
            return getElementType();
        }

        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSDocComment(this);
            else visitor.visitComment(this);
        }
    }

    public static class JSDocTagImpl extends JSElementImpl implements JSDocTag {
        @Override
        public String getName() {
            JSLeaf name = token(JSTreeBuilder.DOC_TAG_NAME);
            return name == null ? null : name.getText().substring(1);
        }

        @Override
        public PsiElement getValue() {
            return token(JSTreeBuilder.DOC_TAG_VALUE);
        }

        // The documented name: the word after a {Type} value, or the value itself.
        @Override
        public PsiElement getDocCommentData() {
            PsiElement value = getValue();
            if (value == null || !value.getText().startsWith("{")) return value;
            PsiElement next = getNextSibling();
            while (next instanceof PsiWhiteSpace) next = next.getNextSibling();
            return next instanceof JSLeaf && ((JSLeaf) next).getElementType() == JSTreeBuilder.DOC_WORD ? next : null;
        }

        @Override
        public void accept(PsiElementVisitor visitor) {
            if (js(visitor)) ((JSRecursiveElementVisitor) visitor).visitJSDocTag(this);
            else visitor.visitElement(this);
        }
    }
}
