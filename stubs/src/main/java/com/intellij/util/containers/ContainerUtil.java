// Stand-in of the IntelliJ platform type ContainerUtil: only what this plugin uses.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ContainerUtil {
    public static <K, V> ConcurrentMap<K, V> newConcurrentMap() {
        return new ConcurrentHashMap<K, V>();
    }

    @SafeVarargs
    public static <T> List<T> newArrayList(T... elements) {
        return new ArrayList<T>(Arrays.asList(elements));
    }

    public static <T> T getFirstItem(Collection<? extends T> items) {
        return items == null || items.isEmpty() ? null : items.iterator().next();
    }

    public static <T> T getLastItem(List<? extends T> items) {
        return items == null || items.isEmpty() ? null : items.get(items.size() - 1);
    }
}
