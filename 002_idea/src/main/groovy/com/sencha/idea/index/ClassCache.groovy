/*
 * Memoizes ExtJSClass objects by name within a thread-local scope, so repeated lookups during one
 * operation reuse a single object. withCaching opens the scope on the outermost call and removes
 * it when that call ends. get reads the current thread's map and falls back to the supplied
 * closure when no scope is open. clear empties the map but leaves the scope open.
 */
package com.sencha.idea.index

import com.sencha.idea.model.ExtJSClass

/**
 * A Utility class to avoid recomputing the same classes over and over again when they are reused.
 *
 */
class ClassCache {
    /**
     * The scope given to a caching operation.  Any time a class is resolved it will be added into the cache map.
     * At the end of the scope the cache map is dereferenced and the cache is wiped.
     */
    private static ThreadLocal<Map<String, ExtJSClass>> CACHES = new ThreadLocal<>()

    /**
     * Runs a closure in a cached scope
     *
     * @param callback Closure to run in the scope.  If this is a nested called it must be in the same thread
     * @return return value from the callback
     */
    static <T> T withCaching(Closure<T> callback) {
        // Checking for an existing map lets nested withCaching calls on the same thread share the
        // outer scope, so only the outermost call creates the map and later removes it.
        Map<String, ExtJSClass> current = CACHES.get()
        try {
            if (current == null) CACHES.set(new HashMap<>())
            callback.call()
        } finally {
            if (current == null) {
                // Removing the entry, rather than clearing it, leaves nothing behind on a pooled
                // thread for the next scope to pick up.
                CACHES.remove()
            }
        }
    }

    /**
     * Clears all values from the cache
     */
    void clear() {
        Map<String, ExtJSClass> caches = CACHES.get()
        if(caches != null) {
            caches.clear()
        }
    }

    /**
     * Get or create an ExtJSClass, and also store in the cache if not found.
     *
     * @param name The class name
     * @param ifNotFound Closure creating the class when it is not cached
     * @return the cached or newly created class
     */
    ExtJSClass get(String name, Closure<ExtJSClass> ifNotFound) {
        Map<String, ExtJSClass> cache = CACHES.get()
        if (cache == null) {
            // not within a caching scope.  No cache
            return ifNotFound.call()
        }
        ExtJSClass result = cache[name]
        if (result == null) {
            // If ifNotFound returns null, null is stored, but it reads back as a miss, so the
            // closure runs again on the next get.
            cache[name] = result = ifNotFound.call()
        }
        return result
    }
}
