// Stand-in of the IntelliJ platform type StatusBarWidget: only what this plugin uses.
package com.intellij.openapi.wm;

import com.intellij.util.Consumer;

import java.awt.event.MouseEvent;

// A status bar entry; a TextPresentation widget shows text and reacts to clicks.
public interface StatusBarWidget {
    String ID();

    WidgetPresentation getPresentation(PlatformType type);

    void install(StatusBar statusBar);

    void dispose();

    enum PlatformType {
        DEFAULT, MAC
    }

    interface WidgetPresentation {
        String getTooltipText();

        Consumer<MouseEvent> getClickConsumer();
    }

    interface TextPresentation extends WidgetPresentation {
        String getText();

        String getMaxPossibleText();

        float getAlignment();
    }
}
