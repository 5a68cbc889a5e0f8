// Stand-in of the IntelliJ JavaScript plugin type JavaScriptFileType: only what this plugin uses.
package com.intellij.lang.javascript;

import com.intellij.openapi.fileTypes.FileType;

public class JavaScriptFileType implements FileType {
    public static final JavaScriptFileType INSTANCE = new JavaScriptFileType();

    @Override
    public String getName() {
        return "JavaScript";
    }

    @Override
    public String getDefaultExtension() {
        return "js";
    }
}
