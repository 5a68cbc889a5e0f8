/*
 * Serves as the base for IDE actions that run a command and then react to its result. onFinished
 * schedules, on the UI thread, a synchronous file-system refresh followed by the
 * onProjectRefreshed hook, which does nothing unless a subclass overrides it. openClass looks for
 * a class's .js file under the event's selected file and opens it in an editor when found.
 */
package com.sencha.idea.action

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager

abstract class CmdAction  extends AnAction implements AfterCmdCallback
{
	@Override
	public void onFinished(Project project, int exitCode )
	{
		ApplicationManager.getApplication().invokeLater {
			// The refresh runs before the hook so that the hook sees files the command wrote.
			VirtualFileManager.getInstance().syncRefresh()
			onProjectRefreshed( project )
		}
	}

	protected void openClass(Project project, AnActionEvent event, String type, String className) {
		VirtualFile source = event.getData(CommonDataKeys.VIRTUAL_FILE)
		// For example, className App.view.Main gives App/view/Main.js; if that is absent,
		// type/App/view/Main.js is tried.
		String relativePath =  "${className.replace('.', '/')}.js"
		VirtualFile target = source.findFileByRelativePath(relativePath)
		if (target == null)
		{
			target = source.findFileByRelativePath("${type}/${relativePath}")
		}

		if (target != null) {
			OpenFileDescriptor d = new OpenFileDescriptor(project, target)
			d.navigate(true)
		}
	}

	protected void onProjectRefreshed(Project project) {
	}
}
