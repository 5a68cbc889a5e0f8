// Stand-in of the IntelliJ platform type BrowserUtil: only what this plugin uses.
package com.intellij.ide;

import java.net.URL;

// No browser is opened: the URL is printed ("browse: URL").
public final class BrowserUtil {
    private BrowserUtil() {
    }

    public static void browse(String url) {
        synchronized (System.out) {
            System.out.println("browse: " + url);
            System.out.flush();
        }
    }

    public static void browse(URL url) {
        browse(String.valueOf(url));
    }
}
