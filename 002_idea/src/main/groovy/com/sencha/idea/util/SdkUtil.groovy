/*
 * Locates and describes framework SDKs on disk. A directory counts as an SDK when it contains
 * cmd/sencha.cfg. An SDK's name and version come from its package.json, and the code falls back to
 * the properties in sencha.cfg when that JSON yields nothing. Theme names and workspace SDKs are
 * found by scanning the immediate subdirectories for package.json files and filtering on their
 * "type" field.
 */
package com.sencha.idea.util

import groovy.transform.CompileStatic

@CompileStatic
public class SdkUtil {
    static final String[] UNIVERSAL_THEMES = ["theme-neptune", "theme-triton"]

    public static boolean isValidSdk(String directoryPath) {
        if (directoryPath) {
            // The path is trimmed before the check, and both the directory and cmd/sencha.cfg must
            // exist.
            directoryPath = directoryPath.trim()
            File file = new File(directoryPath)
            if (file.exists()) {
                file = new File(directoryPath + "/cmd", "sencha.cfg")
                return file.exists()
            }
        }
        return false
    }

    public static boolean isExtJsSdk(SdkInfo sdk) {
        return "ext" == sdk?.name
    }

    public static SdkInfo getSdkInfo(String directoryPath) {
        if (!directoryPath) {
            return null
        }

        // package.json takes precedence over sencha.cfg.
        def json = JsonUtil.parseJsonFile(directoryPath, "package.json")

        // Under Groovy truth, a null or empty parse result falls through to sencha.cfg, and that
        // branch never sets compatibleVersion.
        if(json) {
            SdkInfo sdkInfo = new SdkInfo()
            sdkInfo.name = json["name"]
            sdkInfo.version = json["version"]
            sdkInfo.compatibleVersion = json['compatVersion']
            sdkInfo.path = directoryPath
            return sdkInfo
        }
        else {
            File file = new File(directoryPath + "/cmd", "sencha.cfg")
            if(file.exists()) {
                Properties prop = new Properties()
                file.withInputStream { prop.load(it) }

                SdkInfo sdkInfo = new SdkInfo()
                sdkInfo.name = prop.get("framework.name")
                sdkInfo.version = prop.get("framework.version")
                sdkInfo.path = directoryPath
                return sdkInfo
            }
        }

        return null
    }

    /**
     * returns a list of theme package names found under the sdk's toolkit directory
     * (or its packages directory when no toolkit is given).
     * @param sdk - sdk info
     * @param toolkit - toolkit directory name, "universal" returns the built-in universal themes
     * @return List<String>
     */
    public static List<String> getThemeNames(SdkInfo sdk, String toolkit) {
        List<String> themeNames = []
        // With no toolkit the scan covers sdk.path/packages; with "classic" it covers
        // sdk.path/classic.
        File packagesDirectory = new File(sdk.path, toolkit?toolkit:"packages")

        // "universal" returns the fixed list without any directory scan.
        if(toolkit=="universal") {
            // Arrays.asList returns a fixed-size list, so callers cannot append to the list
            // returned in this case.
            themeNames = Arrays.asList(UNIVERSAL_THEMES)
        }
        else if (packagesDirectory.exists() && packagesDirectory.isDirectory()) {
            packagesDirectory.eachDir() { packageDir ->
                File packageFile = new File(packageDir, "package.json")
                if (packageFile.exists()) {
                    def json = JsonUtil.parseJsonFile(packageFile, true)
                    // Only subdirectories whose package.json declares type "theme" contribute a
                    // name, in the order eachDir visits them.
                    if(json["type"] == "theme") {
                        themeNames << (json["name"] as String)
                    }
                }
            }
        }

        return themeNames
    }

    public static SdkInfo[] getWorkspaceSdkInfo(String workspacePath) {
        def sdks = []
        new File(workspacePath).eachDir(){ dir ->
            File packageDescriptor = new File(dir.path+File.separator+"package.json")
            if(packageDescriptor.exists()) {
                def packageProps = JsonUtil.parseJsonFile(packageDescriptor, true)
                // Only subdirectories whose package.json has type "framework" are treated as SDKs,
                // and their details are read again through getSdkInfo.
                if(packageProps["type"] == "framework") {
                    sdks << SdkUtil.getSdkInfo(dir.path)
                }
            }
        }

        // The collected list is converted to a typed array for callers.
        return sdks.toArray(new SdkInfo[sdks.size()])
    }
}
