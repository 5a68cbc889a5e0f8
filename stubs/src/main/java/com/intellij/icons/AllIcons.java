// Stand-in of the IntelliJ platform type AllIcons: only what this plugin uses.
package com.intellij.icons;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

// The platform's icons; here blank 16x16 icons.
public final class AllIcons {
    private AllIcons() {
    }

    private static Icon blank() {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
            }

            @Override
            public int getIconWidth() {
                return 16;
            }

            @Override
            public int getIconHeight() {
                return 16;
            }
        };
    }

    public static final class Xml {
        private Xml() {
        }

        public static final Icon Css_class = blank();
    }
}
