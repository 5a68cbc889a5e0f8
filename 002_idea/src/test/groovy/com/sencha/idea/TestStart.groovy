/*
 * The start for tests and tries: switches the host stand-in to unit-test mode, as the platform's
 * test framework does, then runs the same start with the same arguments (PROJECT_DIR, then
 * commands on standard input).
 */
package com.sencha.idea

import com.intellij.idea.Main
import com.intellij.openapi.application.impl.ApplicationImpl

class TestStart {
    static void main(String[] args) {
        ApplicationImpl.setUnitTestMode(true)
        int code = Main.start(args)
        System.out.flush()
        System.exit(code)
    }
}
