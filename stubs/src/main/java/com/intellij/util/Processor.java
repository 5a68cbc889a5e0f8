// Stand-in of the IntelliJ platform type Processor: only what this plugin uses.
package com.intellij.util;

public interface Processor<T> {
    boolean process(T t);
}
