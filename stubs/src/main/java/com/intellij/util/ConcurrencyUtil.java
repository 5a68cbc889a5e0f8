// Stand-in of the IntelliJ platform type ConcurrencyUtil: only what this plugin uses.
package com.intellij.util;

import java.util.concurrent.ConcurrentMap;

public class ConcurrencyUtil {
    public static <K, V> V cacheOrGet(ConcurrentMap<K, V> map, K key, V defaultValue) {
        V previous = map.putIfAbsent(key, defaultValue);
        return previous == null ? defaultValue : previous;
    }
}
