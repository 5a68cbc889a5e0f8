// Stand-in of the IntelliJ JavaScript plugin type JSElementIndexingData: only what this plugin uses.
package com.intellij.lang.javascript.psi.stubs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// What indexing records for one element: the implicit elements it provides.
public class JSElementIndexingData {
    private final List<JSImplicitElement> implicitElements = new ArrayList<JSImplicitElement>();

    public void addImplicitElement(JSImplicitElement element) {
        implicitElements.add(element);
    }

    // Null when there are none.
    public Collection<JSImplicitElement> getImplicitElements() {
        return implicitElements.isEmpty() ? null : new ArrayList<JSImplicitElement>(implicitElements);
    }
}
