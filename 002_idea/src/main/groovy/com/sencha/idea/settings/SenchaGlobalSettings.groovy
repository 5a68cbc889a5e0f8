/*
 * Holds application-wide plugin settings and persists them through the IDE's state component
 * mechanism as attributes of one XML element in an application config file. getState writes every
 * field as a string, turning nulls into empty strings and booleans into "true" or "false".
 * loadState reads those attributes back into the same fields. Other code reaches the shared
 * service through getInstance.
 */
package com.sencha.idea.settings

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.sencha.idea.util.CmdUtil

import org.apache.commons.lang.StringUtils
import org.jdom.Element

@State(
	name = "SenchaSettings",
	storages = [ @Storage( file = '$APP_CONFIG$/sencha.xml', id="other" )]
)
public class SenchaGlobalSettings implements PersistentStateComponent<Element> {
  /**
   * Defaults to the install directory found by CmdUtil, and loadState keeps this default whenever
   * the stored attribute is blank.
   */
  String cmdDir = CmdUtil.getInstallDir()
  String sdkDir
  String theme
  String packageType
  Boolean hideAllowStatisticsPrompt = false
  Boolean hideAllowStatisticsBalloon = false
  Boolean captureStatistics = false
  Boolean autoAddDependencies = false
  Boolean autoRemoveDependencies = false

  public static SenchaGlobalSettings getInstance() {
    return ServiceManager.getService(SenchaGlobalSettings.class)
  }

  @Override
  public Element getState() {
    Element element = new Element( "SenchaSettings")
    element.setAttribute("cmdDir", cmdDir ?: "")
    element.setAttribute("sdkDir", sdkDir ?: "")
    element.setAttribute("theme", theme ?: "")
    element.setAttribute("packageType", packageType ?: "")
    element.setAttribute("hideAllowStatisticsPrompt", hideAllowStatisticsPrompt ? "true" : "false")
    element.setAttribute("hideAllowStatisticsBalloon", hideAllowStatisticsBalloon ? "true" : "false")
    element.setAttribute("captureStatistics", captureStatistics ? "true" : "false")
    element.setAttribute("autoAddDependencies", autoAddDependencies ? "true" : "false")
    element.setAttribute("autoRemoveDependencies", autoRemoveDependencies ? "true" : "false")
    return element
  }

  @Override
  public void loadState(final Element state) {

    // A blank or missing string attribute leaves the field's current value in place. For example,
    // a null sdkDir saved as "" reloads as whatever sdkDir already holds rather than as an empty
    // string.
    String val = state.getAttributeValue("cmdDir")
    if(!StringUtils.isBlank(val)) {
      cmdDir = val
    }
    val = state.getAttributeValue("sdkDir")
    if(!StringUtils.isBlank(val)) {
      sdkDir = val
    }
    val = state.getAttributeValue("theme")
    if(!StringUtils.isBlank(val)) {
      theme = val
    }
    val = state.getAttributeValue("packageType")
    if(!StringUtils.isBlank(val)) {
      packageType = val
    }
    // Booleans become true only for the exact text "true". A missing attribute or any other text
    // sets them to false, unlike the string fields above, which keep their previous value.
    hideAllowStatisticsPrompt = "true" == state.getAttributeValue("hideAllowStatisticsPrompt")
    hideAllowStatisticsBalloon = "true" == state.getAttributeValue("hideAllowStatisticsBalloon")
    captureStatistics = "true" == state.getAttributeValue("captureStatistics")
    autoAddDependencies = "true" == state.getAttributeValue("autoAddDependencies")
    autoRemoveDependencies = "true" == state.getAttributeValue("autoRemoveDependencies")
  }
}
