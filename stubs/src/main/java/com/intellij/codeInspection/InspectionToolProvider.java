// Stand-in of the IntelliJ platform type InspectionToolProvider: only what this plugin uses.
package com.intellij.codeInspection;

// An inspectionToolProvider extension: the classes of the local inspections it contributes.
public interface InspectionToolProvider {
    Class[] getInspectionClasses();
}
