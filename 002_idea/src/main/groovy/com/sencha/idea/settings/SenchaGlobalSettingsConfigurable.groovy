/*
 * Connects the global settings service to a panel in the IDE preferences dialog. createComponent
 * builds the panel once and fills it through reset. isModified compares the Cmd and SDK folders,
 * theme, package type and three checkboxes against the stored settings. apply checks the folders,
 * copies them and those fields back and reports the two dependency options
 * to the feature tracker. isModified, apply and reset all dereference the panel, so they depend on
 * createComponent having run since the last disposeUIResources.
 */
package com.sencha.idea.settings

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.sencha.idea.Constants
import com.intellij.openapi.ui.ValidationInfo
import com.sencha.idea.ui.GlobalSettingsPanel
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.statistics.FeatureTracker

import javax.swing.JComponent

import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.Nullable

class SenchaGlobalSettingsConfigurable implements Configurable {

  /**
   * Captured once at construction, so apply writes directly into the shared service instance.
   */
  protected SenchaGlobalSettings globalSettings = SenchaGlobalSettings.getInstance()

  protected GlobalSettingsPanel settingsPanel

  @Nls
  @Override
  public String getDisplayName() {
    Constants.PLUGIN_NAMESPACE
  }

  @Nullable
  @Override
  public String getHelpTopic() {
    Constants.PLUGIN_NAMESPACE
  }

  @Nullable
  @Override
  public JComponent createComponent() {
    // Reuses an existing panel, because Groovy truth treats a null panel as false.
    if(!settingsPanel) {
      settingsPanel = new GlobalSettingsPanel()
    }

    reset()
    return settingsPanel
  }

  @Override
  public boolean isModified() {
    ((globalSettings.captureStatistics != settingsPanel.captureStatisticsCheckbox.selected)
        || (globalSettings.autoAddDependencies != settingsPanel.autoAddDependenciesCheckbox.selected)
        || (globalSettings.autoRemoveDependencies != settingsPanel.autoRemoveDependenciesCheckbox.selected)
        || ((globalSettings.cmdDir ?: '') != settingsPanel.cmdDirField.text)
        || ((globalSettings.sdkDir ?: '') != settingsPanel.sdkDirField.text)
        || (globalSettings.theme != (settingsPanel.themeField.selectedItem ?: globalSettings.theme))
        || (globalSettings.packageType != settingsPanel.packageTypeField.selectedItem))
  }

  @Override
  public void apply() throws ConfigurationException {
    // A Cmd folder without the sencha executable or an SDK folder that is no SDK is refused; a
    // blank Cmd folder leaves Cmd to the PATH.
    ValidationInfo invalidDir = (settingsPanel.cmdDirField.text ? CmdUtil.validateCmdPath(settingsPanel.cmdDirField.text) : null) ?:
        (settingsPanel.sdkDirField.text ? CmdUtil.validateSdkPath(settingsPanel.sdkDirField.text) : null)
    if (invalidDir) {
      throw new ConfigurationException(invalidDir.message)
    }
    // store values from settings panel into saved settings
    globalSettings.cmdDir = settingsPanel.cmdDirField.text
    globalSettings.sdkDir = settingsPanel.sdkDirField.text
    // An SDK without theme packages keeps the theme last chosen in the New App dialog.
    globalSettings.theme = (settingsPanel.themeField.selectedItem ?: globalSettings.theme) as String
    globalSettings.packageType = settingsPanel.packageTypeField.selectedItem as String
    globalSettings.captureStatistics = settingsPanel.captureStatisticsCheckbox.selected
    globalSettings.autoAddDependencies = settingsPanel.autoAddDependenciesCheckbox.selected
    globalSettings.autoRemoveDependencies = settingsPanel.autoRemoveDependenciesCheckbox.selected

    // Only the two dependency flags are reported. captureStatistics is saved but left out of the
    // tracked properties.
    HashMap props = new HashMap()
    props.put("autoAddDependencies", globalSettings.autoAddDependencies)
    props.put("autoRemoveDependencies", globalSettings.autoRemoveDependencies)
    FeatureTracker.getInstance().trackFeatureUsage("Update Preferences", props)
  }

  @Override
  public void reset() {
    settingsPanel.cmdDirField.text = globalSettings.cmdDir
    // The panel's SDK folder listener lists that SDK's themes, the saved one selected.
    settingsPanel.sdkDirField.text = globalSettings.sdkDir
    settingsPanel.packageTypeField.selectedItem = globalSettings.packageType ?: settingsPanel.packageTypeField.selectedItem
    settingsPanel.captureStatisticsCheckbox.selected = globalSettings.captureStatistics
    settingsPanel.autoAddDependenciesCheckbox.selected = globalSettings.autoAddDependencies
    settingsPanel.autoRemoveDependenciesCheckbox.selected = globalSettings.autoRemoveDependencies
  }

  @Override
  public void disposeUIResources() {
    // Dropping the panel makes the next createComponent build a fresh one.
    settingsPanel = null
  }
}
