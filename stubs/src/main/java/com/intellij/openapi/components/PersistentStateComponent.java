// Stand-in of the IntelliJ platform type PersistentStateComponent: only what this plugin uses.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
    T getState();

    void loadState(T state);
}
