// Stand-in of the IntelliJ platform type StandInInput: only what this plugin uses.
package com.intellij.openapi.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

// The one reader of standard input shared by the command loop and the dialogs.
public final class StandInInput {
    private static final BufferedReader IN = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

    private StandInInput() {
    }

    public static synchronized String readLine() {
        try {
            return IN.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
