// Stand-in of the IntelliJ platform type ElementManipulators: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ElementManipulators {
    private static final Map<Class<?>, ElementManipulator<?>> MANIPULATORS = new ConcurrentHashMap<Class<?>, ElementManipulator<?>>();

    // Registration point for the manipulators the host provides (the platform reads them from an extension point).
    public static <T extends PsiElement> void register(Class<T> elementClass, ElementManipulator<T> manipulator) {
        MANIPULATORS.put(elementClass, manipulator);
    }

    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
        if (element == null) return null;
        for (Map.Entry<Class<?>, ElementManipulator<?>> e : MANIPULATORS.entrySet()) {
            if (e.getKey().isInstance(element)) return (ElementManipulator<T>) e.getValue();
        }
        return null;
    }

    public static <T extends PsiElement> TextRange getValueTextRange(T element) {
        ElementManipulator<T> manipulator = getManipulator(element);
        return manipulator != null ? manipulator.getRangeInElement(element) : new TextRange(0, element.getTextLength());
    }

    public static <T extends PsiElement> String getValueText(T element) {
        return getValueTextRange(element).substring(element.getText());
    }
}
