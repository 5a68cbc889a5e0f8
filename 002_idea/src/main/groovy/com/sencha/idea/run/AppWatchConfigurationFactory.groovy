/*
 * Creates app-watch run configurations for the Sencha run configuration type. Each one is named
 * after the project unless a name is given.
 */
package com.sencha.idea.run

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project
import groovy.transform.CompileStatic

@CompileStatic
class AppWatchConfigurationFactory extends ConfigurationFactory {
    AppWatchConfigurationFactory(SenchaRunConfigurationType type) {
        super(type)
    }

    RunConfiguration createTemplateConfiguration(Project project) {
        return new AppWatchConfiguration(project, this, project.name)
    }

    RunConfiguration createTemplateConfiguration(Project project, String name) {
        // The Elvis operator falls back to the project name for a null or empty name.
        return new AppWatchConfiguration(project, this, name ?: project.name)
    }
}
