// Stand-in of the IntelliJ platform type ElementDescriptionLocation: only what this plugin uses.
package com.intellij.psi;

public abstract class ElementDescriptionLocation {
    public abstract ElementDescriptionProvider getDefaultProvider();
}
