/*
 * Holds a framework SDK's name, versions and directory, and derives a major version number from
 * the version string.
 */
package com.sencha.idea.util

import groovy.transform.CompileStatic

@CompileStatic
public class SdkInfo {
    String name
    String version
    String compatibleVersion
    String path

    public int getMajorVersion() {
        if(version) {
            try {
                // The first dot-separated segment is used, so "6.2.1" gives 6, while a non-numeric
                // segment or a missing version gives 0.
                return Integer.parseInt(version.split("\\.").first())
            }
            catch (NumberFormatException e) {
                return 0
            }
        }

        return 0
    }
}
