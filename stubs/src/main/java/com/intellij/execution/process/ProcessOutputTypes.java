// Stand-in of the IntelliJ platform type ProcessOutputTypes: only what this plugin uses.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
    Key SYSTEM = new Key("system");
    Key STDOUT = new Key("stdout");
    Key STDERR = new Key("stderr");
}
