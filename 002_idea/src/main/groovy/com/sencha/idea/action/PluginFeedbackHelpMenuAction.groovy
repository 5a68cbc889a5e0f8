package com.sencha.idea.action

/**
 * Help menu action that opens the plugin's feedback forum page.
 */
class PluginFeedbackHelpMenuAction extends OpenUrlAction {

    private static final String URL = 'http://www.vendor.example/forum/forumdisplay.php?131-IDE-Plugins'

    String getUrl() {
        return URL
    }
}
