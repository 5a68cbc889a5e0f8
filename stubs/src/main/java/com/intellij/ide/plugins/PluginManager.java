// Stand-in of the IntelliJ platform type PluginManager: only what this plugin uses.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private static final Map<PluginId, IdeaPluginDescriptor> PLUGINS = new ConcurrentHashMap<PluginId, IdeaPluginDescriptor>();

    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        return id == null ? null : PLUGINS.get(id);
    }

    /**
     * Lists only registered descriptors; the IDE lists every plugin it loaded.
     */
    public static IdeaPluginDescriptor[] getPlugins() {
        return PLUGINS.values().toArray(new IdeaPluginDescriptor[0]);
    }

    public static void registerPlugin(IdeaPluginDescriptor descriptor) {
        PLUGINS.put(descriptor.getPluginId(), descriptor);
    }
}
