/*
 * Registers a run configuration type with the IDE that offers a single factory for app-watch
 * configurations and stores the most recently constructed type in a static field for other code to
 * reach.
 */
package com.sencha.idea.run

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationTypeBase
import com.sencha.idea.icon.SenchaIcon

public class SenchaRunConfigurationType extends ConfigurationTypeBase {
    static SenchaRunConfigurationType instance

    public SenchaRunConfigurationType() {
        super("sencha.configuration", "Sencha App Watch", "run configuration for sencha app watch", SenchaIcon.SMALL)
        // Each construction overwrites this field, so it holds the latest instance.
        instance = this
    }

  @Override
  ConfigurationFactory[] getConfigurationFactories() {
    [ new AppWatchConfigurationFactory(this) ] as ConfigurationFactory[]
  }
}
