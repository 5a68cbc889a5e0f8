/*
 * Connects the global settings service to a panel in the IDE preferences dialog. createComponent
 * builds the panel once and fills it through reset. isModified compares three checkboxes against
 * the stored booleans. apply copies those checkboxes back and reports the two dependency options
 * to the feature tracker. isModified, apply and reset all dereference the panel, so they depend on
 * createComponent having run since the last disposeUIResources.
 */
package com.sencha.idea.settings

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.sencha.idea.Constants
import com.sencha.idea.ui.GlobalSettingsPanel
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
        || (globalSettings.autoRemoveDependencies != settingsPanel.autoRemoveDependenciesCheckbox.selected))
  }

  @Override
  public void apply() throws ConfigurationException {
    // store values from settings panel into saved settings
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
