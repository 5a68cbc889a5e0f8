// Stand-in of the IntelliJ platform type Module: only what this plugin uses.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

public interface Module extends UserDataHolder {
    String getName();

    Project getProject();
}
