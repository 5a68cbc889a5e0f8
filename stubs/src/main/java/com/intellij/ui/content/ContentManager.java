// Stand-in of the IntelliJ platform type ContentManager: only what this plugin uses.
package com.intellij.ui.content;

import java.util.ArrayList;
import java.util.List;

// The tabs of one tool window.
public class ContentManager {
    private final List<Content> contents = new ArrayList<Content>();

    public synchronized void addContent(Content content) {
        contents.add(content);
    }

    public synchronized Content[] getContents() {
        return contents.toArray(new Content[0]);
    }
}
