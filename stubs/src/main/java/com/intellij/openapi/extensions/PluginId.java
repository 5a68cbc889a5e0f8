// Stand-in of the IntelliJ platform type PluginId: only what this plugin uses.
package com.intellij.openapi.extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginId implements Comparable<PluginId> {
    private static final Map<String, PluginId> IDS = new ConcurrentHashMap<String, PluginId>();
    private final String idString;

    private PluginId(String idString) {
        this.idString = idString;
    }

    public static PluginId getId(String idString) {
        PluginId id = IDS.get(idString);
        if (id == null) {
            IDS.putIfAbsent(idString, new PluginId(idString));
            id = IDS.get(idString);
        }
        return id;
    }

    public String getIdString() {
        return idString;
    }

    @Override
    public int compareTo(PluginId o) {
        return idString.compareTo(o.idString);
    }

    @Override
    public String toString() {
        return idString;
    }
}
