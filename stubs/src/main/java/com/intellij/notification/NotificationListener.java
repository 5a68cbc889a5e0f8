// Stand-in of the IntelliJ platform type NotificationListener: only what this plugin uses.
package com.intellij.notification;

import javax.swing.event.HyperlinkEvent;

// Hears the links followed in a notification's content.
public interface NotificationListener {
    void hyperlinkUpdate(Notification notification, HyperlinkEvent event);
}
