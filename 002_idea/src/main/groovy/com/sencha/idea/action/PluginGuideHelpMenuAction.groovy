package com.sencha.idea.action

/**
 * Help menu action that opens the plugin's user guide page.
 */
class PluginGuideHelpMenuAction extends OpenUrlAction {

    private static final String URL = 'https://docs.vendor.example/ide_plugins/jetbrains_ide_plugin.html'

    String getUrl() {
        return URL
    }
}
