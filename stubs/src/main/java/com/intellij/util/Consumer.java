// Stand-in of the IntelliJ platform type Consumer: only what this plugin uses.
package com.intellij.util;

public interface Consumer<T> {
    void consume(T t);
}
