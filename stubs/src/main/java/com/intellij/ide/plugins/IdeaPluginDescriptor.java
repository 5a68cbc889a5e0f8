// Stand-in of the IntelliJ platform type IdeaPluginDescriptor: only what this plugin uses.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
    PluginId getPluginId();

    String getName();

    String getVersion();

    String getVendor();

    String getDescription();
}
