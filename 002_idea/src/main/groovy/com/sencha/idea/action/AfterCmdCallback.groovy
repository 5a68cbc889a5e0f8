/*
 * Callback given a project and an exit code once a command finishes.
 */
package com.sencha.idea.action

import com.intellij.openapi.project.Project

interface AfterCmdCallback
{
	void onFinished(Project project, int exitCode)
}
