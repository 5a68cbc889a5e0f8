/*
 * Defines an IntelliJ run configuration whose nested Settings holds an app directory, command
 * directory, build name and inspect flag. When a run starts, getState passes those four values to
 * AppWatchRunState. The settings are saved and restored as attributes of a child "settings"
 * element, after the base class handles its own data.
 */
package com.sencha.idea.run

import com.intellij.execution.ExecutionException
import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RuntimeConfigurationException
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.InvalidDataException
import com.intellij.openapi.util.JDOMExternalizable
import com.intellij.openapi.util.WriteExternalException

import org.jdom.Element
import org.jetbrains.annotations.NotNull

public class AppWatchConfiguration extends RunConfigurationBase {

  /**
   * This one instance is read by getState and filled in place by readExternal.
   */
  Settings settings = new Settings()

  protected AppWatchConfiguration(Project project, @NotNull ConfigurationFactory factory, String name) {
    super(project, factory, name)
  }

  SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new AppWatchConfigurationEditor(project)
  }

  void checkConfiguration() throws RuntimeConfigurationException {
  }

  RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment executionEnvironment) throws ExecutionException {
    // The settings are read at each launch, so edits made after construction take effect.
    return new AppWatchRunState(executionEnvironment, settings.appDir, settings.cmdDir,
                                              settings.buildName, settings.inspect)
  }

  @Override
  void readExternal(Element element) throws InvalidDataException {
    // The base class reads its own data first; Settings then looks only at its own child element.
    super.readExternal(element)
    settings.readExternal(element)
  }

  @Override
  void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element)
    settings.writeExternal(element)
  }

  public static class Settings implements Cloneable, JDOMExternalizable {
    private static final String SETTINGS = "settings"
    String appDir
    String cmdDir
    String buildName
    Boolean inspect

    String toString() {
      "sencha app watch @ ${appDir}"
    }

    @Override
    protected Settings clone() {
      // Each property is copied one by one, so changing the copy leaves this object unchanged.
      Settings settings = new Settings()
      settings.appDir = appDir
      settings.cmdDir = cmdDir
      settings.buildName = buildName
      settings.inspect = inspect
      return settings
    }

    void readExternal(Element element) throws InvalidDataException {
      // The parameter now points at the child element; if there is none, the current values are
      // kept.
      element = element.getChild(SETTINGS)
      if (element != null)
      {
        // copy each stored attribute back onto the matching property
        properties.each { name, value ->
          try {
            // JDOM returns null for a missing attribute, so any property absent from the XML is
            // reset to null.
            setProperty(name, element.getAttributeValue(name))
          }
          catch (ReadOnlyPropertyException e) {
            // ignore read only property 'class'
          }
        }
      }
    }

    void writeExternal(Element element) throws WriteExternalException {
      // Groovy truth skips saving when appDir is null or empty, so a later read keeps the
      // defaults.
      if (appDir) {
        Element child = new Element(SETTINGS)
        properties.each { name, value ->
          if (value) child.setAttribute(name, value.toString())
        }
        element.addContent(child)
      }
    }

  }

}
