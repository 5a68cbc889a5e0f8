// Stand-in of the IntelliJ platform type ID: only what this plugin uses.
package com.intellij.util.indexing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ID<K, V> {
    private static final Map<String, ID<?, ?>> REGISTRY = new ConcurrentHashMap<String, ID<?, ?>>();
    private final String name;

    protected ID(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <K, V> ID<K, V> create(String name) {
        ID<?, ?> found = REGISTRY.get(name);
        if (found == null) REGISTRY.put(name, found = new ID<K, V>(name));
        return (ID<K, V>) found;
    }

    public static ID<?, ?> findByName(String name) {
        return REGISTRY.get(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
