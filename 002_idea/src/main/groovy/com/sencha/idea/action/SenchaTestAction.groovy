/*
 * Base for debugging actions: subclasses supply actionPerformed, and update shows and enables them
 * only when the plugin runs in test or development mode.
 */
package com.sencha.idea.action

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.sencha.idea.util.PluginUtil

abstract class SenchaTestAction extends AnAction {

    abstract void actionPerformed(AnActionEvent anActionEvent)

    @Override
    void update(AnActionEvent event) {
        def display = PluginUtil.testMode || PluginUtil.isDevelopmentMode()

        event.presentation.visible = display
        event.presentation.enabled = display
    }
}
