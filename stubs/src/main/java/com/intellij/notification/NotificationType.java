// Stand-in of the IntelliJ platform type NotificationType: only what this plugin uses.
package com.intellij.notification;

public enum NotificationType {
    INFORMATION, WARNING, ERROR
}
