// Stand-in of the IntelliJ platform type Messages: only what this plugin uses.
package com.intellij.openapi.ui;

// Message dialogs print their title and message; an error dialog has only OK, so nothing is read.
public final class Messages {
    private Messages() {
    }

    public static void showErrorDialog(String message, String title) {
        StringBuilder sb = new StringBuilder("dialog: ").append(title).append(" (error)");
        for (String line : String.valueOf(message).split("\n")) sb.append("\n  ").append(line);
        synchronized (System.out) {
            System.out.println(sb);
            System.out.flush();
        }
    }
}
