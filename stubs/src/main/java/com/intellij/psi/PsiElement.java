// Stand-in of the IntelliJ platform type PsiElement: only what this plugin uses.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public interface PsiElement extends UserDataHolder {
    PsiElement[] EMPTY_ARRAY = new PsiElement[0];

    default Project getProject() {
        PsiManager manager = getManager();
        return manager == null ? null : manager.getProject();
    }

    default PsiManager getManager() {
        PsiFile file = getContainingFile();
        return file == null || file == this ? null : file.getManager();
    }

    default Language getLanguage() {
        PsiFile file = getContainingFile();
        return file == null || file == this ? Language.ANY : file.getLanguage();
    }

    default PsiElement[] getChildren() {
        return EMPTY_ARRAY;
    }

    /**
     * Null by default here, where the platform leaves getParent to each implementation; an element
     * that overrides neither this nor getContainingFile has no file, so getProject and getManager
     * give null, getLanguage gives Language.ANY and getText gives an empty string.
     */
    default PsiElement getParent() {
        return null;
    }

    default PsiElement getFirstChild() {
        PsiElement[] children = getChildren();
        return children.length == 0 ? null : children[0];
    }

    default PsiElement getLastChild() {
        PsiElement[] children = getChildren();
        return children.length == 0 ? null : children[children.length - 1];
    }

    default PsiElement getNextSibling() {
        PsiElement parent = getParent();
        if (parent == null) return null;
        PsiElement[] siblings = parent.getChildren();
        for (int i = 0; i < siblings.length - 1; i++) {
            // Siblings are found by identity in the parent's getChildren array, so a parent that
            // builds new child objects on each call yields null; in the platform each
            // implementation finds its siblings itself.
            if (siblings[i] == this) return siblings[i + 1];
        }
        return null;
    }

    default PsiElement getPrevSibling() {
        PsiElement parent = getParent();
        if (parent == null) return null;
        PsiElement[] siblings = parent.getChildren();
        for (int i = 1; i < siblings.length; i++) {
            if (siblings[i] == this) return siblings[i - 1];
        }
        return null;
    }

    default PsiFile getContainingFile() {
        PsiElement parent = getParent();
        return parent == null ? null : parent.getContainingFile();
    }

    /**
     * Null by default, so unless an implementation supplies a range, getText is empty and
     * getTextOffset and getStartOffsetInParent are 0; the platform has no default here.
     */
    default TextRange getTextRange() {
        return null;
    }

    default int getStartOffsetInParent() {
        TextRange range = getTextRange();
        PsiElement parent = getParent();
        TextRange parentRange = parent == null ? null : parent.getTextRange();
        return range == null || parentRange == null ? 0 : range.getStartOffset() - parentRange.getStartOffset();
    }

    default int getTextLength() {
        String text = getText();
        return text == null ? 0 : text.length();
    }

    default int getTextOffset() {
        TextRange range = getTextRange();
        return range == null ? 0 : range.getStartOffset();
    }

    default String getText() {
        PsiFile file = getContainingFile();
        TextRange range = getTextRange();
        if (file == null || file == this || range == null) return "";
        return range.substring(file.getText());
    }

    default char[] textToCharArray() {
        return getText().toCharArray();
    }

    default boolean textMatches(CharSequence text) {
        return getText().equals(text.toString());
    }

    default boolean textContains(char c) {
        return getText().indexOf(c) >= 0;
    }

    default PsiElement findElementAt(int offset) {
        for (PsiElement child : getChildren()) {
            int start = child.getStartOffsetInParent();
            if (offset >= start && offset < start + child.getTextLength()) {
                PsiElement found = child.findElementAt(offset - start);
                return found != null ? found : child;
            }
        }
        return null;
    }

    default PsiReference findReferenceAt(int offset) {
        PsiElement element = findElementAt(offset);
        while (element != null && element != this) {
            PsiReference ref = element.getReference();
            if (ref != null) return ref;
            element = element.getParent();
        }
        return null;
    }

    default PsiElement getNavigationElement() {
        return this;
    }

    default PsiElement getOriginalElement() {
        return this;
    }

    default PsiElement getContext() {
        return getParent();
    }

    default void accept(PsiElementVisitor visitor) {
        visitor.visitElement(this);
    }

    default void acceptChildren(PsiElementVisitor visitor) {
        for (PsiElement child : getChildren()) child.accept(visitor);
    }

    default PsiElement copy() {
        throw new IncorrectOperationException("copy is not supported by " + getClass().getName());
    }

    default PsiElement add(PsiElement element) throws IncorrectOperationException {
        throw new IncorrectOperationException("add is not supported by " + getClass().getName());
    }

    default PsiElement addBefore(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        throw new IncorrectOperationException("addBefore is not supported by " + getClass().getName());
    }

    default PsiElement addAfter(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        throw new IncorrectOperationException("addAfter is not supported by " + getClass().getName());
    }

    default PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
        throw new IncorrectOperationException("addRange is not supported by " + getClass().getName());
    }

    default void delete() throws IncorrectOperationException {
        throw new IncorrectOperationException("delete is not supported by " + getClass().getName());
    }

    default void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
        throw new IncorrectOperationException("deleteChildRange is not supported by " + getClass().getName());
    }

    default PsiElement replace(PsiElement newElement) throws IncorrectOperationException {
        throw new IncorrectOperationException("replace is not supported by " + getClass().getName());
    }

    default boolean isValid() {
        PsiElement parent = getParent();
        return parent == null || parent.isValid();
    }

    default boolean isWritable() {
        return true;
    }

    default boolean isPhysical() {
        PsiFile file = getContainingFile();
        return file != null && file != this ? file.isPhysical() : true;
    }

    default PsiReference getReference() {
        PsiReference[] refs = getReferences();
        return refs.length == 0 ? null : refs[0];
    }

    default PsiReference[] getReferences() {
        return PsiReference.EMPTY_ARRAY;
    }

    default GlobalSearchScope getResolveScope() {
        return GlobalSearchScope.allScope(getProject());
    }

    default SearchScope getUseScope() {
        return GlobalSearchScope.allScope(getProject());
    }

    default ASTNode getNode() {
        return null;
    }

    default boolean isEquivalentTo(PsiElement another) {
        return this == another;
    }

    @Override
    @SuppressWarnings("unchecked")
    default <T> T getUserData(Key<T> key) {
        // User data sits in one shared weak map keyed by the element, so elements that are equal
        // by equals share their data; in the platform each element keeps its own.
        synchronized (UserData.MAP) {
            Map<Key<?>, Object> data = UserData.MAP.get(this);
            return data == null ? null : (T) data.get(key);
        }
    }

    @Override
    default <T> void putUserData(Key<T> key, T value) {
        synchronized (UserData.MAP) {
            Map<Key<?>, Object> data = UserData.MAP.get(this);
            if (data == null) UserData.MAP.put(this, data = new HashMap<Key<?>, Object>());
            if (value == null) data.remove(key); else data.put(key, value);
        }
    }

    final class UserData {
        private static final Map<PsiElement, Map<Key<?>, Object>> MAP = new WeakHashMap<PsiElement, Map<Key<?>, Object>>();

        private UserData() {
        }
    }
}
