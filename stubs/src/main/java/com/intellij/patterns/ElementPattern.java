// Stand-in of the IntelliJ platform type ElementPattern: only what this plugin uses.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public interface ElementPattern<T> {
    boolean accepts(Object o);

    boolean accepts(Object o, ProcessingContext context);
}
