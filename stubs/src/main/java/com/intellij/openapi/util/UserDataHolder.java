// Stand-in of the IntelliJ platform type UserDataHolder: only what this plugin uses.
package com.intellij.openapi.util;

public interface UserDataHolder {
    <T> T getUserData(Key<T> key);

    <T> void putUserData(Key<T> key, T value);
}
