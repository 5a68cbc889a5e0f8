// Stand-in of the IntelliJ platform type CreateFileAction: only what this plugin uses.
package com.intellij.ide.actions;

import com.intellij.psi.PsiDirectory;

public class CreateFileAction {
    // Splits "a/b/Name" into the folder a/b under the given directory (found or created) and the name "Name".
    public static class MkDirs {
        public final String newName;
        public final PsiDirectory directory;

        public MkDirs(String newName, PsiDirectory directory) {
            String[] parts = newName.replace('\\', '/').split("/");
            PsiDirectory dir = directory;
            for (int i = 0; i < parts.length - 1; i++) {
                String part = parts[i];
                if (part.isEmpty() || part.equals(".")) continue;
                if (part.equals("..")) {
                    PsiDirectory parent = dir.getParentDirectory();
                    if (parent != null) dir = parent;
                    continue;
                }
                PsiDirectory sub = dir.findSubdirectory(part);
                dir = sub != null ? sub : dir.createSubdirectory(part);
            }
            this.newName = parts.length == 0 ? "" : parts[parts.length - 1];
            this.directory = dir;
        }
    }
}
