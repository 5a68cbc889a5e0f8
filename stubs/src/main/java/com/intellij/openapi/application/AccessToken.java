// Stand-in of the IntelliJ platform type AccessToken: only what this plugin uses.
package com.intellij.openapi.application;

public abstract class AccessToken {
    public static final AccessToken EMPTY_ACCESS_TOKEN = new AccessToken() {
        @Override
        public void finish() {
        }
    };

    public abstract void finish();
}
