/*
 * Registers the plugin's five ExtJS inspections with the IDE.
 */
package com.sencha.idea.inspection

import com.intellij.codeInspection.InspectionToolProvider

class SenchaInspectionProvider implements InspectionToolProvider {
    @Override Class[] getInspectionClasses() {
        // Each class listed here becomes an inspection the IDE runs.
        return [CallParentInspection, UnknownClassInspection, RequiresInspection, MismatchedClassNameInspection, UnknownControllerMethodInspection] as Class[]
    }
}
