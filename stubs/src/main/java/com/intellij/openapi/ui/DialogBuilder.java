// Stand-in of the IntelliJ platform type DialogBuilder: only what this plugin uses.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

// Builds a plain DialogWrapper around a center panel; show() runs it like any stand-in dialog.
public class DialogBuilder {
    private String title = "";
    private JComponent centerPanel;
    private boolean okAction = true;

    public void setTitle(String title) {
        this.title = title;
    }

    public void removeAllActions() {
        okAction = false;
    }

    public void addOkAction() {
        okAction = true;
    }

    public void setCenterPanel(JComponent centerPanel) {
        this.centerPanel = centerPanel;
    }

    public int show() {
        final JComponent center = centerPanel;
        DialogWrapper dialog = new DialogWrapper(false) {
            @Override
            protected JComponent createCenterPanel() {
                return center;
            }
        };
        dialog.setTitle(title);
        dialog.getOKAction().setEnabled(okAction);
        dialog.init();
        dialog.show();
        return dialog.getExitCode();
    }
}
