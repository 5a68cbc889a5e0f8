/*
 * IDE action that finds the frame window of the event's project, reads the window's current size
 * and on-screen position and sends them as JSON to the Cmd UI through a CmdClient for the project.
 */
package com.sencha.idea.action

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.wm.WindowManager
import com.intellij.openapi.wm.impl.IdeFrameImpl
import com.sencha.idea.cmd.CmdClient

import java.awt.Dimension
import java.awt.Point

class OpenCmdUiAction extends AnAction {
    @Override
    void actionPerformed(AnActionEvent anActionEvent) {
        IdeFrameImpl frame = WindowManager.getInstance().getIdeFrame(anActionEvent.getProject())
        Dimension size = frame.getSize()
        Point location = frame.getLocation()

        CmdClient client = new CmdClient(anActionEvent.getProject())
        client.connectBlocking()
        client.sendJson([width: size.width, height: size.height, x: location.x, y: location.y])
    }
}
