/*
 * Static helpers that read this plugin's version from the IDE plugin manager, derive development
 * or test mode from that version and an environment variable, and show a plain message dialog.
 */
package com.sencha.idea.util

import com.intellij.ide.plugins.PluginManager
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.ui.DialogBuilder
import com.sencha.idea.Constants
import groovy.transform.CompileStatic

import javax.swing.JLabel
import javax.swing.JPanel

@CompileStatic
class PluginUtil {

  public static String getVersion() {
    return PluginManager.getPlugin(PluginId.getId(Constants.PLUGIN_ID)).getVersion()
  }

  public static boolean isDevelopmentMode() {
    try {
      String pluginVer = getVersion()
      // Any one marker is enough: a version containing .dev, one still holding the unexpanded
      // {build.number} placeholder, or one ending in Test counts as development.
      return pluginVer.contains('.dev') || pluginVer.contains('{build.number}') || pluginVer.endsWith("Test")
    }
    catch (Exception ex) {
      // Any exception during the version lookup is reported as non-development mode instead of
      // propagating.
      return false
    }
  }

  public static boolean isTestMode() {
    // Only the exact lowercase value true enables test mode; an unset variable gives null, and the
    // result is false.
    return "true".equals(System.getenv("SENCHA_PLUGIN_TEST"))
  }

  public static void displaySimpleDialog(String msg) {
    DialogBuilder dialogBuilder = new DialogBuilder()

    dialogBuilder.setTitle(Constants.PLUGIN_NAME + " Plugin")
    // The default actions are cleared so that the dialog offers only the OK button added next.
    dialogBuilder.removeAllActions()
    dialogBuilder.addOkAction()

    JPanel centerPanel = new JPanel()
    centerPanel.add(new JLabel(msg))
    dialogBuilder.setCenterPanel(centerPanel)
    dialogBuilder.show()
  }
}
