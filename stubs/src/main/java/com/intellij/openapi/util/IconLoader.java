// Stand-in of the IntelliJ platform type IconLoader: only what this plugin uses.
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.net.URL;

public final class IconLoader {
    private IconLoader() {
    }

    public static Icon getIcon(String path) {
        URL url = IconLoader.class.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }
}
