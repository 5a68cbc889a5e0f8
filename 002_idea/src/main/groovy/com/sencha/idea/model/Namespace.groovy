/*
 * Derives a dotted namespace for a source directory by walking up to the nearest app.json or
 * package.json and collecting directory names on the way. The descriptor's JSON then supplies the
 * root name, which replaces the first segment, and an optional toolkit. toString joins the
 * segments with dots.
 */
package com.sencha.idea.model

import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.sencha.idea.exception.CannotDetermineNamespaceException
import com.sencha.idea.util.JsonUtil
import groovy.transform.CompileStatic

/**
 * namespace or app name representing root of class hierarchy
 */
@CompileStatic
class Namespace {
    PsiFile descriptor
    VirtualFile appRoot
    PsiDirectory root
    PsiDirectory dir
    List<String> names
    Toolkit toolkit
    Object appProperties

    /**
     * Throws if no parent remains, or if the eleventh parent is reached before a descriptor is
     * found.
     */
    Namespace (PsiDirectory dir) throws CannotDetermineNamespaceException {
        this.names = new LinkedList<String>()
        this.dir = dir

        if (dir) {
            int depth = 0

            // walk up until a deployment descriptor is found, collecting directory names
            while(!(descriptor = findDeploymentDescriptor(dir))) {
                // Prepending keeps names ordered from the descriptor's directory downward, e.g.
                // starting in app/view gives [app, view].
                names.add(0, dir.name)

                dir = dir.parentDirectory

                if (!dir || depth++ == 10) {
                    throw new CannotDetermineNamespaceException()
                }
            }

            // A modern or classic folder is removed from the names and the base moves into it, so
            // the next segment becomes the root.
            if (names[0] == "modern" || names[0] == "classic") {
                dir = dir.findSubdirectory(names.remove(0))
            }

            if (!names.isEmpty()) {
                // An overrides folder has no namespace segment of its own, so the base directory
                // is the root and a <root> placeholder takes the first slot.
                if (names[0] == "overrides") {
                    root = dir
                    names.add(0, "<root>")
                }
                else {
                    root = dir.findSubdirectory(names[0])
                }
            }

            // Only an app.json marks an application root.
            if (descriptor.name == "app.json") {
                appRoot = descriptor.virtualFile.parent
            }

            appProperties = JsonUtil.parseJsonFile(descriptor.virtualFile, true)

            if (appProperties) {
                // namespace wins over name; a package.json with only a name such as my-pkg yields
                // My.pkg.
                String rootNamespace = appProperties["namespace"] ?: appProperties["name"]

                if (rootNamespace) {
                    if (descriptor.name == "package.json" && !appProperties["namespace"]) {
                        rootNamespace = rootNamespaceFor(rootNamespace)
                    }

                    names[0] = rootNamespace
                }

                String toolkitName = appProperties["toolkit"]

                // Unknown toolkit strings become null rather than failing construction.
                try {
                    toolkit = toolkitName ? Toolkit.valueOf(toolkitName.toUpperCase()) : null
                }
                catch (IllegalArgumentException e) {
                    toolkit = null
                }
            }
        }
    }

    static String rootNamespaceFor(String namespace) {
        return StringUtil.capitalize(namespace.replaceAll("-", "."))
    }

    String toString() {
        names.join(".")
    }

    String getAppName() {
        names[0]
    }

    private PsiFile findDeploymentDescriptor (PsiDirectory dir) {
        dir.findFile("app.json") ?: dir.findFile("package.json")
    }
}
