// Stand-in of the IntelliJ JavaScript plugin type JSQualifiedNameImpl: only what this plugin uses.
package com.intellij.lang.javascript.psi;

// A dotted name as a chain: the last part and the qualified name before it.
public final class JSQualifiedNameImpl {
    private final String name;
    private final JSQualifiedNameImpl parent;

    private JSQualifiedNameImpl(String name, JSQualifiedNameImpl parent) {
        this.name = name;
        this.parent = parent;
    }

    // "a.b.c" gives c with the parent a.b; null or "" gives null.
    public static JSQualifiedNameImpl fromQualifiedName(String qualifiedName) {
        if (qualifiedName == null || qualifiedName.isEmpty()) return null;
        int dot = qualifiedName.lastIndexOf('.');
        return new JSQualifiedNameImpl(qualifiedName.substring(dot + 1), dot < 0 ? null : fromQualifiedName(qualifiedName.substring(0, dot)));
    }

    public String getName() {
        return name;
    }

    public JSQualifiedNameImpl getParent() {
        return parent;
    }

    public String getQualifiedName() {
        return parent == null ? name : parent.getQualifiedName() + "." + name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSQualifiedNameImpl && getQualifiedName().equals(((JSQualifiedNameImpl) o).getQualifiedName());
    }

    @Override
    public int hashCode() {
        return getQualifiedName().hashCode();
    }

    @Override
    public String toString() {
        return getQualifiedName();
    }
}
