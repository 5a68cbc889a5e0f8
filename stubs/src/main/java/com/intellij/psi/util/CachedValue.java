// Stand-in of the IntelliJ platform type CachedValue: only what this plugin uses.
package com.intellij.psi.util;

public interface CachedValue<T> {
    T getValue();

    CachedValueProvider<T> getValueProvider();

    boolean hasUpToDateValue();
}
