/*
 * Launches `sencha app watch` as an OS process, using the app directory, Cmd directory, build name
 * and inspect flag captured at construction. startProcess resolves the Cmd executable first. If it
 * is found, the command is built in the app directory, usage tracking is queued for later, and a
 * handler for the new process is returned. Otherwise an error dialog is shown and an
 * ExecutionException is thrown.
 */
package com.sencha.idea.run

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.Messages
import com.sencha.idea.util.CmdUtil
import com.sencha.idea.util.PropUtil
import com.sencha.idea.util.statistics.FeatureTracker
import groovy.transform.CompileStatic

import java.util.HashMap

@CompileStatic
class AppWatchRunState extends CommandLineState {
    String appDir
    String cmdDir
    String buildName
    Boolean inspect

    protected AppWatchRunState(ExecutionEnvironment environment, String appDir, String cmdDir, String buildName, Boolean inspect) {
        super(environment)
        this.appDir = appDir
        this.cmdDir = cmdDir
        this.buildName = buildName
        this.inspect = inspect
    }

    @Override
    protected ProcessHandler startProcess() throws ExecutionException {
        String senchaCmdPath = CmdUtil.findCmdExecutable(this.cmdDir)
        if (senchaCmdPath) {
            // When inspect is false or no build name is set, an empty string is placed in that
            // argument slot. The working directory falls back to the project base when appDir is
            // null or empty.
            GeneralCommandLine cmd = new GeneralCommandLine(
                senchaCmdPath, "app", "watch", this.inspect ? "--inspect" : "", this.buildName ?: "")
                .withWorkDirectory(this.appDir ?: environment.project.baseDir.path)

            // Tracking is queued on the application's event thread, so the version lookup and the
            // report don't hold up returning the process handler.
            ApplicationManager.application.invokeLater {
                HashMap props = new HashMap()
                String cmdVer = CmdUtil.getCmdVersion(this.cmdDir)
                if (cmdVer) {
                    props.put(FeatureTracker.CMD_VERSION_PROP, cmdVer)
                }
                // The build name is recorded even when it is null.
                props.put('build.name', this.buildName)

                FeatureTracker.instance.trackFeatureUsage("Run App Watch", props)
            }

            return new OSProcessHandler(cmd.createProcess())
        } else {
            String notFound = PropUtil.message('cmd.path.notfound')
            Messages.showErrorDialog(notFound, "Error")
            // No process is started when the executable can't be found.
            throw new ExecutionException(notFound)
        }
    }
}
