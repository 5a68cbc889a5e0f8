// Stand-in of the IntelliJ platform type DataKey: only what this plugin uses.
package com.intellij.openapi.actionSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataKey<T> {
    private static final Map<String, DataKey<?>> KEYS = new ConcurrentHashMap<String, DataKey<?>>();
    private final String name;

    private DataKey(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public static <T> DataKey<T> create(String name) {
        DataKey<?> key = KEYS.get(name);
        if (key == null) {
            KEYS.putIfAbsent(name, new DataKey<T>(name));
            key = KEYS.get(name);
        }
        return (DataKey<T>) key;
    }

    public String getName() {
        return name;
    }

    public T getData(DataContext context) {
        return context == null ? null : context.getData(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
