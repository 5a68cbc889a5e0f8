// Stand-in of the IntelliJ platform type ContentFactory: only what this plugin uses.
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface ContentFactory {
    Content createContent(JComponent component, String displayName, boolean isLockable);

    final class SERVICE {
        private static final ContentFactory INSTANCE = new ContentFactory() {
            // isLockable is ignored, and the content keeps nothing but the component and display
            // name.
            @Override
            public Content createContent(final JComponent component, final String displayName, boolean isLockable) {
                return new Content() {
                    @Override
                    public JComponent getComponent() {
                        return component;
                    }

                    @Override
                    public String getDisplayName() {
                        return displayName;
                    }
                };
            }
        };

        private SERVICE() {
        }

        public static ContentFactory getInstance() {
            return INSTANCE;
        }
    }
}
