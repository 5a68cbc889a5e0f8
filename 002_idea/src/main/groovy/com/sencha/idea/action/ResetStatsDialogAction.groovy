/*
 * Test action that turns off the statistics opt-in and clears both hide flags, for the balloon and
 * for the prompt, so the statistics dialog can appear again after an IDE restart.
 */
package com.sencha.idea.action

import com.intellij.openapi.actionSystem.AnActionEvent
import com.sencha.idea.settings.SenchaGlobalSettings
import com.sencha.idea.util.PluginUtil

class ResetStatsDialogAction extends SenchaTestAction {

    @Override
    void actionPerformed(AnActionEvent anActionEvent) {

        def settings = SenchaGlobalSettings.instance
        settings.captureStatistics = false
        settings.hideAllowStatisticsBalloon = false
        settings.hideAllowStatisticsPrompt = false

        PluginUtil.displaySimpleDialog("Statistic dialog popup preferences reset. Restart IDE to test.")
    }
}
