// Stand-in of the IntelliJ platform type PsiTreeUtil: only what this plugin uses.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsiTreeUtil {
    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
        return getParentOfType(element, aClass, true);
    }

    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
        if (element == null) return null;
        if (strict) {
            if (element instanceof PsiFile) return null;
            element = element.getParent();
        }
        while (element != null && !aClass.isInstance(element)) {
            if (element instanceof PsiFile) return null;
            element = element.getParent();
        }
        return aClass.cast(element);
    }

    @SafeVarargs
    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict, Class<? extends PsiElement>... stopAt) {
        if (element == null) return null;
        if (strict) {
            if (element instanceof PsiFile) return null;
            element = element.getParent();
        }
        while (element != null && !aClass.isInstance(element)) {
            if (element instanceof PsiFile) return null;
            for (Class<? extends PsiElement> stop : stopAt) {
                if (stop.isInstance(element)) return null;
            }
            element = element.getParent();
        }
        return aClass.cast(element);
    }

    public static <T extends PsiElement> T getTopmostParentOfType(PsiElement element, Class<T> aClass) {
        T answer = getParentOfType(element, aClass);
        while (answer != null) {
            T next = getParentOfType(answer, aClass);
            if (next == null) break;
            answer = next;
        }
        return answer;
    }

    public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
        if (ancestor == null || element == null) return false;
        PsiElement current = strict ? element.getParent() : element;
        while (current != null) {
            if (current.equals(ancestor)) return true;
            // Any file stops the walk in this stub, so a directory is never found as an ancestor;
            // IntelliJ walks on past the file when the ancestor is itself a file or directory.
            if (current instanceof PsiFile) return false;
            current = current.getParent();
        }
        return false;
    }

    public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<T> aClass) {
        List<T> result = new ArrayList<T>();
        if (element == null) return result;
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (aClass.isInstance(child)) result.add(aClass.cast(child));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
        if (element == null) return null;
        List<T> result = getChildrenOfTypeAsList(element, aClass);
        return result.isEmpty() ? null : result.toArray((T[]) java.lang.reflect.Array.newInstance(aClass, result.size()));
    }

    public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
        if (element == null) return null;
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (aClass.isInstance(child)) return aClass.cast(child);
        }
        return null;
    }

    public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<T> aClass) {
        List<T> result = new ArrayList<T>();
        if (element != null) {
            for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, aClass, result);
        }
        return result;
    }

    private static <T extends PsiElement> void collect(PsiElement element, Class<T> aClass, List<T> result) {
        if (aClass.isInstance(element)) result.add(aClass.cast(element));
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, aClass, result);
    }

    public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
        if (element == null) return null;
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (aClass.isInstance(child)) return aClass.cast(child);
            T found = findChildOfType(child, aClass);
            if (found != null) return found;
        }
        return null;
    }

    public static <T extends PsiElement> T getNextSiblingOfType(PsiElement sibling, Class<T> aClass) {
        if (sibling == null) return null;
        for (PsiElement next = sibling.getNextSibling(); next != null; next = next.getNextSibling()) {
            if (aClass.isInstance(next)) return aClass.cast(next);
        }
        return null;
    }

    public static <T extends PsiElement> T getPrevSiblingOfType(PsiElement sibling, Class<T> aClass) {
        if (sibling == null) return null;
        for (PsiElement prev = sibling.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
            if (aClass.isInstance(prev)) return aClass.cast(prev);
        }
        return null;
    }

    public static PsiElement findCommonParent(PsiElement element1, PsiElement element2) {
        for (PsiElement e = element1; e != null; e = e.getParent()) {
            if (isAncestor(e, element2, false)) return e;
        }
        return null;
    }
}
