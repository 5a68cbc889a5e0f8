// Stand-in of the IntelliJ platform type Notification: only what this plugin uses.
package com.intellij.notification;

// A balloon message: group, title, HTML content, type and the listener its links go to.
public class Notification {
    private final String groupId;
    private final String title;
    private final String content;
    private final NotificationType type;
    private final NotificationListener listener;
    private volatile boolean balloonHidden;

    public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.type = type;
        this.listener = listener;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public NotificationType getType() {
        return type;
    }

    public NotificationListener getListener() {
        return listener;
    }

    public void hideBalloon() {
        balloonHidden = true;
    }

    public boolean isBalloonHidden() {
        return balloonHidden;
    }
}
