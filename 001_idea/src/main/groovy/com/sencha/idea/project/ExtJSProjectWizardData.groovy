/*
 * Wizard settings read by the generators; the workspace generator ignores theme.
 */
package com.sencha.idea.project

class ExtJSProjectWizardData {

    String theme
    String cmdDir
    String sdkDir
}
