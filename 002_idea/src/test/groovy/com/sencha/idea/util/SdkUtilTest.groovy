/*
 * Builds an SDK folder step by step and checks how SdkUtil validates it and reads its version.
 * First only cmd/sencha.cfg is present, so the version comes from it and no compatible version is
 * known. Then package.json is added, and its version and compatVersion take over.
 */
package com.sencha.idea.util

import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SdkUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void sdkIsReadFromPackageJsonBeforeSenchaCfg() {
        File sdk = tmp.newFolder('ext')
        // An empty folder is not a valid SDK.
        assert !SdkUtil.isValidSdk(sdk.path)
        new File(sdk, 'cmd').mkdirs()
        new File(sdk, 'cmd/sencha.cfg').text = 'framework.name=ext\nframework.version=5.1.0\n'
        // The path padded with spaces is still accepted once sencha.cfg exists.
        assert SdkUtil.isValidSdk(' ' + sdk.path + ' ')

        SdkInfo fromCfg = SdkUtil.getSdkInfo(sdk.path)
        // The sencha.cfg file gives a version but no compatible version, so compatibleVersion
        // stays null.
        assert fromCfg.version == '5.1.0' && fromCfg.majorVersion == 5 && fromCfg.compatibleVersion == null

        // Added after the first read, package.json now takes precedence over sencha.cfg.
        new File(sdk, 'package.json').text = '{"name": "ext", "version": "6.2.1.167", "compatVersion": "6.2.0"}'
        SdkInfo fromJson = SdkUtil.getSdkInfo(sdk.path)
        assert SdkUtil.isExtJsSdk(fromJson)
        assert fromJson.majorVersion == 6 && fromJson.compatibleVersion == '6.2.0'
    }
}
