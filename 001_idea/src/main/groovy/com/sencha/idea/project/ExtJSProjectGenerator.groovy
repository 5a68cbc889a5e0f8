/*
 * Base for the Sencha wizard templates; creates a settings peer configured by each subclass's type
 * string.
 */
package com.sencha.idea.project

import com.intellij.ide.util.projectWizard.WebProjectTemplate
import com.intellij.platform.WebProjectGenerator

abstract class ExtJSProjectGenerator extends WebProjectTemplate<ExtJSProjectWizardData> {

    @Override
    WebProjectGenerator.GeneratorPeer createPeer() {
        return new ExtJSProjectGeneratorPeer(type)
    }

    protected abstract String getType()

}
