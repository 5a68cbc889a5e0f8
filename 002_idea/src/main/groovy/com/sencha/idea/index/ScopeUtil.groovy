/*
 * Holds a per-thread search scope, built from a PSI element, while a callback runs through
 * ClassCache.withCaching, so code inside can read it via getCurrentScope without passing it along.
 * Nested calls save the outer scope and put it back afterwards.
 */
package com.sencha.idea.index

import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope

class ScopeUtil {

    private static final ThreadLocal<GlobalSearchScope> SCOPE = new ThreadLocal<GlobalSearchScope>()

    static <T> T withScope(PsiElement element, Closure<T> callback) {
        def oldScope = SCOPE.get()
        try {
            if (element == null) {
                throw new UnsupportedOperationException("Element cannot be null when creating search scope")
            }
            SCOPE.set(ToolkitScope.create(element))
            return ClassCache.withCaching(callback)
        } finally {
            // A thread with no outer scope has its slot removed rather than left holding the inner
            // scope.
            if (oldScope) {
                SCOPE.set(oldScope)
            } else {
                SCOPE.remove()
            }
        }
    }

    static GlobalSearchScope getCurrentScope() {
        def scope = SCOPE.get()
        if (scope == null) {
            throw new RuntimeException("Scope for the current thread has not been set")
        }
        return scope
    }
}
