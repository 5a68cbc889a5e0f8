// Stand-in of the IntelliJ JavaScript plugin type JSObjectLiteralExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSObjectLiteralExpression extends JSExpression {
    JSProperty[] getProperties();

    default JSProperty getFirstProperty() {
        JSProperty[] properties = getProperties();
        return properties.length == 0 ? null : properties[0];
    }

    default JSProperty findProperty(String name) {
        for (JSProperty property : getProperties()) {
            if (name != null && name.equals(property.getName())) return property;
        }
        return null;
    }
}
