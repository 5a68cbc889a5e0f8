// Stand-in of the IntelliJ JavaScript plugin type JSFileImpl: only what this plugin uses.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiFileFactoryImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JSFileImpl extends PsiFileImpl implements JSFile, ASTNode {
    private static final IElementType FILE = new IElementType("JS:FILE", JavascriptLanguage.INSTANCE);

    final List<PsiElement> kids = new ArrayList<PsiElement>();

    public JSFileImpl(PsiManager manager, String name, CharSequence text, VirtualFile virtualFile) {
        super(manager, name, text, virtualFile);
        // The whole text is parsed eagerly in the constructor, whereas IntelliJ builds a file's
        // tree lazily when it is first needed.
        for (PsiElement kid : JSTreeBuilder.build(getText())) {
            kids.add(kid);
            JSElementImpl.setParent(kid, this);
        }
        int pos = 0;
        for (PsiElement kid : kids) pos = JSElementImpl.layout(kid, pos, null);
    }

    // Makes the host build this PSI for .js files and edit string literals through it.
    public static void install() {
        PsiFileFactoryImpl.registerFileCreator("js", JavascriptLanguage.INSTANCE, JSFileImpl::new);
        ElementManipulators.register(JSLiteralExpression.class, new LiteralManipulator());
    }

    @Override
    public Language getLanguage() {
        return JavascriptLanguage.INSTANCE;
    }

    @Override
    public PsiElement[] getChildren() {
        return kids.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    public IElementType getElementType() {
        return FILE;
    }

    @Override
    public PsiElement getPsi() {
        return this;
    }

    /**
     * The file object is its own AST node here, whereas in IntelliJ a PSI file's getNode returns a
     * separate FileElement node.
     */
    @Override
    public ASTNode getNode() {
        return this;
    }

    @Override
    public int getTextLength() {
        return getText().length();
    }

    @Override
    public TextRange getTextRange() {
        return new TextRange(0, getTextLength());
    }

    @Override
    public PsiElement add(PsiElement element) {
        return JSElementImpl.insert(this, kids.size(), element);
    }

    @Override
    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
        return anchor == null ? add(element) : JSElementImpl.insert(this, JSElementImpl.indexOfChild(kids, anchor), element);
    }

    @Override
    public PsiElement addAfter(PsiElement element, PsiElement anchor) {
        return JSElementImpl.insert(this, anchor == null ? 0 : JSElementImpl.indexOfChild(kids, anchor) + 1, element);
    }

    // After a tree edit: recomputes offsets and text, and saves the text to the file on disk.
    void treeChanged() {
        // Each tree edit writes the full text straight to the virtual file as UTF-8 and reindexes
        // it at once, whereas IntelliJ applies PSI edits to the document and saves it to disk
        // later.
        StringBuilder text = new StringBuilder();
        int pos = 0;
        for (PsiElement kid : kids) pos = JSElementImpl.layout(kid, pos, text);
        setText(text.toString());
        PsiManager manager = getManager();
        if (manager != null) manager.getModificationTracker().incCounter();
        VirtualFile file = getVirtualFile();
        if (file != null) {
            try {
                byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
                file.setBinaryContent(bytes);
                // The indexes follow the saved text, as the platform's do.
                if (manager != null) com.intellij.util.indexing.FileBasedIndexImpl.reindex(file, manager.getProject());
            } catch (IOException e) {
                throw new IncorrectOperationException("cannot save " + file.getPath(), e);
            }
        }
    }

    // Edits the text between a string literal's quotes.
    static class LiteralManipulator extends AbstractElementManipulator<JSLiteralExpression> {
        @Override
        public TextRange getRangeInElement(JSLiteralExpression element) {
            int length = element.getTextLength();
            return element.isQuotedLiteral() && length >= 2 ? new TextRange(1, length - 1) : new TextRange(0, length);
        }

        @Override
        public JSLiteralExpression handleContentChange(JSLiteralExpression element, TextRange range, String newContent) {
            String text = element.getText();
            String newText = text.substring(0, range.getStartOffset()) + newContent + text.substring(range.getEndOffset());
            PsiElement literal = JSChangeUtil.createExpressionFromText(element.getProject(), newText).getPsi();
            if (!(literal instanceof JSLiteralExpression)) throw new IncorrectOperationException("not a literal: " + newText);
            if (!(element instanceof JSElementImpl) || element.getParent() == null) return (JSLiteralExpression) element.replace(literal);
            // As the platform's manipulator: the literal's tokens are replaced, the literal itself stays in the tree.
            JSElementImpl target = (JSElementImpl) element;
            for (PsiElement kid : target.kids) JSElementImpl.setParent(kid, null);
            target.kids.clear();
            for (PsiElement kid : ((JSElementImpl) literal).kids) {
                PsiElement copy = JSElementImpl.copyOf(kid);
                target.kids.add(copy);
                JSElementImpl.setParent(copy, target);
            }
            JSElementImpl.changed(target);
            return element;
        }
    }
}
