// Stand-in of the IntelliJ platform type FileChooserDescriptor: only what this plugin uses.
package com.intellij.openapi.fileChooser;

// What a file chooser may pick.
public class FileChooserDescriptor {
    private final boolean chooseFiles;
    private final boolean chooseFolders;
    private final boolean chooseJars;
    private final boolean chooseJarsAsFiles;
    private final boolean chooseJarContents;
    private final boolean chooseMultiple;

    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles, boolean chooseJarContents, boolean chooseMultiple) {
        this.chooseFiles = chooseFiles;
        this.chooseFolders = chooseFolders;
        this.chooseJars = chooseJars;
        this.chooseJarsAsFiles = chooseJarsAsFiles;
        this.chooseJarContents = chooseJarContents;
        this.chooseMultiple = chooseMultiple;
    }

    @Override
    public String toString() {
        return "FileChooserDescriptor[files=" + chooseFiles + ", folders=" + chooseFolders + ", jars=" + chooseJars + "/" + chooseJarsAsFiles + "/" + chooseJarContents + ", multiple=" + chooseMultiple + "]";
    }
}
