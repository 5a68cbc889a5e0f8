// Stand-in of the IntelliJ platform type FileTemplatesScheme: only what this plugin uses.
package com.intellij.ide.fileTemplates;

// A scheme's custom templates are the files NAME.EXT (or NAME.EXT.ft) in its folder.
public class FileTemplatesScheme {
    private final String templatesDir;

    public FileTemplatesScheme(String templatesDir) {
        this.templatesDir = templatesDir;
    }

    public String getTemplatesDir() {
        return templatesDir;
    }
}
