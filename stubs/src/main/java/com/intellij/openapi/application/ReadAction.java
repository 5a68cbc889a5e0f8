// Stand-in of the IntelliJ platform type ReadAction: only what this plugin uses.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

public abstract class ReadAction {
    public static AccessToken start() {
        Application app = ApplicationManager.getApplication();
        return app instanceof ApplicationImpl ? ((ApplicationImpl) app).acquireReadActionLock() : AccessToken.EMPTY_ACCESS_TOKEN;
    }
}
