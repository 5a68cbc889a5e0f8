// Stand-in of the IntelliJ platform type ParameterizedCachedValueProvider: only what this plugin uses.
package com.intellij.psi.util;

public interface ParameterizedCachedValueProvider<T, P> {
    CachedValueProvider.Result<T> compute(P param);
}
