// Stand-in of the IntelliJ platform type ParameterizedCachedValue: only what this plugin uses.
package com.intellij.psi.util;

public interface ParameterizedCachedValue<T, P> {
    T getValue(P param);

    ParameterizedCachedValueProvider<T, P> getValueProvider();

    boolean hasUpToDateValue();
}
