// Stand-in of the IntelliJ platform type ApplicationManager: only what this plugin uses.
package com.intellij.openapi.application;

public class ApplicationManager {
    private static volatile Application ourApplication;

    public static Application getApplication() {
        return ourApplication;
    }

    public static void setApplication(Application application) {
        ourApplication = application;
    }
}
