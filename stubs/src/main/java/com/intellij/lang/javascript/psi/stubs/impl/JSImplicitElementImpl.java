// Stand-in of the IntelliJ JavaScript plugin type JSImplicitElementImpl: only what this plugin uses.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.List;

// An implicit element attached to the element that provides it: that element is its parent and where it navigates to.
public class JSImplicitElementImpl implements JSImplicitElement {
    private final String name;
    private final JSQualifiedNameImpl namespace;
    private final Type type;
    private final String typeString;
    private final String userString;
    private final JSContext context;
    private final PsiElement provider;

    protected JSImplicitElementImpl(Builder builder) {
        name = builder.name;
        namespace = builder.namespace;
        type = builder.type;
        typeString = builder.typeString;
        userString = builder.userString;
        context = builder.context;
        provider = builder.provider;
    }

    public static class Builder {
        private final String name;
        private final PsiElement provider;
        private JSQualifiedNameImpl namespace;
        private Type type;
        private String typeString;
        private String userString;
        private JSContext context;

        public Builder(String name, PsiElement provider) {
            this.name = name;
            this.provider = provider;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setNamespace(JSQualifiedNameImpl namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setContext(JSContext context) {
            this.context = context;
            return this;
        }

        public Builder setTypeString(String typeString) {
            this.typeString = typeString;
            return this;
        }

        public Builder setUserString(String userString) {
            this.userString = userString;
            return this;
        }

        public JSImplicitElementImpl toImplicitElement() {
            return new JSImplicitElementImpl(this);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getQualifiedName() {
        return namespace == null ? name : namespace.getQualifiedName() + "." + name;
    }

    @Override
    public String getUserString() {
        return userString;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getTypeString() {
        return typeString;
    }

    @Override
    public PsiElement getParent() {
        return provider;
    }

    @Override
    public PsiElement getNavigationElement() {
        PsiElement parent = getParent();
        return parent != null ? parent : this;
    }

    @Override
    public int getTextOffset() {
        PsiElement parent = getParent();
        return parent != null ? parent.getTextOffset() : 0;
    }

    protected List<Object> identity() {
        return Arrays.<Object>asList(getQualifiedName(), type, typeString, userString, context, provider);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && identity().equals(((JSImplicitElementImpl) o).identity());
    }

    @Override
    public int hashCode() {
        return identity().hashCode();
    }

    @Override
    public String toString() {
        return "JSImplicitElement:" + getQualifiedName() + (type == null ? "" : ":" + type) + (typeString == null ? "" : ":" + typeString);
    }
}
