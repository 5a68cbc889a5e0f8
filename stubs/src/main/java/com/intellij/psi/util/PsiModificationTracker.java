// Stand-in of the IntelliJ platform type PsiModificationTracker: only what this plugin uses.
package com.intellij.psi.util;

import com.intellij.openapi.util.ModificationTracker;

public interface PsiModificationTracker extends ModificationTracker {
    default void incCounter() {
    }
}
