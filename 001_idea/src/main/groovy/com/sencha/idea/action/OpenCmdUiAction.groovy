/*
 * IDE action that finds the frame window of the event's project and reads the window's current
 * size and on-screen position.
 */
package com.sencha.idea.action

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.wm.WindowManager
import com.intellij.openapi.wm.impl.IdeFrameImpl

import java.awt.Dimension
import java.awt.Point

class OpenCmdUiAction extends AnAction {
    @Override
    void actionPerformed(AnActionEvent anActionEvent) {
        IdeFrameImpl ide = WindowManager.getInstance().getIdeFrame(anActionEvent.getProject())
        Dimension size = ide.getSize()
        Point location = ide.getLocation()

        throw new RuntimeException("error")
    }
}
