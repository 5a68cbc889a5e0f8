/*
 * Test action that turns off the statistics opt-in and clears the flag hiding the statistics
 * balloon, so the balloon can appear again after an IDE restart. The prompt flag is left
 * unchanged.
 */
package com.sencha.idea.action

import com.intellij.openapi.actionSystem.AnActionEvent
import com.sencha.idea.settings.SenchaGlobalSettings
import com.sencha.idea.util.PluginUtil

class ResetStatsBalloonNotificationAction extends SenchaTestAction {

    @Override
    void actionPerformed(AnActionEvent anActionEvent) {

        def settings = SenchaGlobalSettings.instance
        settings.captureStatistics = false
        settings.hideAllowStatisticsBalloon = false

        PluginUtil.displaySimpleDialog("Statistic balloon notification preferences reset. Restart IDE to test.")
    }
}
