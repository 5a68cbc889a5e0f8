// Stand-in of the IntelliJ platform type DialogEarthquakeShaker: only what this plugin uses.
package com.intellij.openapi.ui;

import javax.swing.JDialog;
import java.awt.Point;

// Shakes a dialog that is on screen (a few sideways moves); a dialog that is not shown (or none) is left alone.
public final class DialogEarthquakeShaker {
    private DialogEarthquakeShaker() {
    }

    public static void shake(JDialog dialog) {
        if (dialog == null || !dialog.isShowing()) return;
        Point start = dialog.getLocation();
        int[] offsets = {-8, 8, -6, 6, -3, 3, 0};
        for (int dx : offsets) {
            dialog.setLocation(start.x + dx, start.y);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        dialog.setLocation(start);
    }
}
