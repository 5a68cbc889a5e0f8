/*
 * Small form widgets shared by the dialogs and the settings panel: a folder chooser field and a
 * read-only HTML text whose links open in the browser (or go to the caller's listener).
 */
package com.sencha.idea.ui

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.ui.TextFieldWithBrowseButton

import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

class FormUtils {

    static TextFieldWithBrowseButton createDirectoryChooser(String path, String title = 'Choose a folder') {
        TextFieldWithBrowseButton field = new TextFieldWithBrowseButton()
        field.addBrowseFolderListener(title, null, null, FileChooserDescriptorFactory.createSingleFolderDescriptor())
        field.text = path ?: ''
        return field
    }

    static JComponent createLinkText(String html, HyperlinkListener listener = null) {
        JEditorPane pane = new JEditorPane('text/html', "<html><body>${html}</body></html>")
        pane.editable = false
        pane.opaque = false
        pane.addHyperlinkListener(listener ?: new HyperlinkListener() {
            @Override
            void hyperlinkUpdate(HyperlinkEvent event) {
                if (event.eventType == HyperlinkEvent.EventType.ACTIVATED) {
                    BrowserUtil.browse(event.URL ? event.URL.toString() : event.description)
                }
            }
        })
        return pane
    }
}
