/*
 * Holds small and large plugin icons, each loaded once from a classpath resource at class
 * initialization.
 */
package com.sencha.idea.icon;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Sencha Icon.
 *
 */
public class SenchaIcon {
    public static final Icon SMALL = IconLoader.getIcon("/sencha.png");
    public static final Icon LARGE = IconLoader.getIcon("/sencha-large.png");
}
