/*
 * Decides which JavaScript files the IDE indexes by rejecting framework build bundles, test and
 * spec folders, locale files and some excluded paths. acceptInput accepts a file only when none of
 * the four checks matches. The build check finds the package root by walking up to the nearest
 * folder that holds a .sencha directory.
 */
package com.sencha.idea.index

import com.intellij.lang.javascript.index.JSIndexedFilesFilterProvider
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.VirtualFile

class IndexedFilesFilter implements JSIndexedFilesFilterProvider {

    @Override
    boolean acceptInput(VirtualFile file) {
        return !(isBuildProduct(file) || isTest(file) || isLocale(file) || isExcluded(file))
    }

    private boolean isBuildProduct(VirtualFile file) {
        return (file.name.startsWith("sencha-touch")
                || file.name.startsWith("ext-")
                || (file.name == "ext.js")
                || (file.path.startsWith("${packageRootFor(file)}/build")))
    }

    private String packageRootFor(VirtualFile file) {
        while (file) {

            VirtualFile sencha = file.findChild(".sencha")
            if (sencha && sencha.isDirectory()) {
                return file.path
            }
            file = file.parent
        }
        return null
    }

    private boolean isTest(VirtualFile file) {
        // find returns the first regex match or null. For example, /x/ext-6/test/a.js matches the
        // first pattern.
        return ((file.path.find('(sencha-|ext-).*/(test|spec)/') != null)
                || (file.path.find('ext/packages/.*/(test|spec)/') != null)
                || (file.path.find('ext/(classic/classic|modern/modern)/test/') != null))
    }

    private boolean isLocale(VirtualFile file) {
        return file.name.startsWith('ext-locale-')
    }

    private boolean isExcluded(VirtualFile file) {
        return (file.path.contains('ext-charts')
                || (ApplicationManager.application.isUnitTestMode() && (
                file.path.find('examples/(?!ux)')
                        || file.path.contains('/test/')
                        || file.path.contains('/ext-theme-')
                        || file.path.contains('/.sencha')
        )))
    }

}
