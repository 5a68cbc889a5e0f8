// Stand-in of the IntelliJ platform type HintManager: only what this plugin uses.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;

/** Hints are printed to standard output. */
public class HintManager {
    private static final HintManager INSTANCE = new HintManager();

    public static HintManager getInstance() {
        return INSTANCE;
    }

    public void showErrorHint(Editor editor, String text) {
        System.out.println("[error hint] " + text);
    }

    public void showInformationHint(Editor editor, String text) {
        System.out.println("[information hint] " + text);
    }
}
