// Stand-in of the IntelliJ platform type DataContext: only what this plugin uses.
package com.intellij.openapi.actionSystem;

// What an action or handler can ask about the place it was invoked from (project, editor, file...).
public interface DataContext {
    Object getData(String dataId);

    @SuppressWarnings("unchecked")
    default <T> T getData(DataKey<T> key) {
        return (T) getData(key.getName());
    }
}
