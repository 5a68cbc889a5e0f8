// Stand-in of the IntelliJ JavaScript plugin type JSImplicitElement: only what this plugin uses.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.NavigatablePsiElement;

// A named symbol that has no PSI of its own: it stands for a name an index recorded, at its providing element.
public interface JSImplicitElement extends JSElement, NavigatablePsiElement {
    enum Type {
        Class, Property
    }

    @Override
    String getName();

    // The namespace and the name, joined by a dot (just the name without a namespace).
    String getQualifiedName();

    // The tag of whoever indexed the element (an index name, say).
    String getUserString();

    Type getType();

    String getTypeString();
}
