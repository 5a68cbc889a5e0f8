/*
 * Radio button for one SDK choice: no SDK, the workspace's existing SDK, or a new path typed into
 * a chooser. getSdkPath reports the path for whichever kind was built.
 */
package com.sencha.idea.ui

import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.sencha.idea.util.PropUtil
import com.sencha.idea.util.SdkInfo
import groovy.transform.CompileStatic

import javax.swing.JRadioButton

@CompileStatic
class SdkRadioButton extends JRadioButton {
    private SdkInfo sdk
    private TextFieldWithBrowseButton chooser

    SdkRadioButton(boolean selected) {
        super(PropUtil.message('sdk.none.option'), selected)
    }

    SdkRadioButton(SdkInfo sdk) {
        super(PropUtil.message('sdk.workspace.option', sdk.name, sdk.version), true)
        this.sdk = sdk
    }

    SdkRadioButton(TextFieldWithBrowseButton chooser) {
        // Starts selected unless the chooser's text is null.
        super(PropUtil.prompt('sdk.new.option'), chooser.text != null)
        this.chooser = chooser
        // the chooser is only usable while this option is selected
        addItemListener({
            chooser.enabled = isSelected()
        })
    }

    String getSdkPath() {
        // The chooser's text is used when a chooser was given; the none option has neither chooser
        // nor SDK, so it yields null.
        chooser ? chooser.text : sdk?.path
    }
}
