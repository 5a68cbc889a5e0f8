/*
 * Builds a tool window that hosts a console and offers a static log method that prints messages to
 * it, with optional clickable file links. Each project's console is kept by project when its tool
 * window content is created. Until then, log does nothing for that project.
 */
package com.sencha.idea.tool

import com.intellij.execution.filters.OpenFileHyperlinkInfo
import com.intellij.execution.filters.TextConsoleBuilderFactory
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import com.sencha.idea.icon.SenchaIcon

class CmdToolWindowFactory implements ToolWindowFactory {

  private static final Map<Project, ConsoleView> CONSOLES = [:]

  private static final def TYPES = [
      info : ConsoleViewContentType.NORMAL_OUTPUT,
      error: ConsoleViewContentType.ERROR_OUTPUT
  ]

  @Override
  void createToolWindowContent(Project project, ToolWindow toolWindow) {
    ConsoleView console = TextConsoleBuilderFactory.getInstance().createBuilder(project).getConsole()
    CONSOLES[project] = console
    ContentFactory contentFactory = ContentFactory.SERVICE.getInstance()
    Content content = contentFactory.createContent(console.getComponent(), '', true)
    toolWindow.setIcon(SenchaIcon.SMALL)
    toolWindow.getContentManager().addContent(content)
  }

  static void log(Project project, String type, String message, String file, int line, int column) {
    ConsoleView console = CONSOLES[project]
    // By Groovy truth, an empty message is skipped as well as a null one.
    if (!console || !message) {
      return
    }
    // An unknown or null type falls back to normal output, so "warn" prints as normal text and
    // only "error" uses error styling.
    ConsoleViewContentType contentType = TYPES[type] ?: ConsoleViewContentType.NORMAL_OUTPUT
    console.print(message, contentType)
    if (file != null) {
      VirtualFile target = LocalFileSystem.getInstance().findFileByPath(file)
      console.print(': ', contentType)
      // If the path cannot be resolved to a local file, the raw path text is printed instead of a
      // link.
      if (target == null) {
        console.print(file, contentType)
      } else {
        // The link text shows only the file name, and clicking it opens the file at the given line
        // and column.
        console.printHyperlink(target.getName(), new OpenFileHyperlinkInfo(project, target, line, column))
      }
    }
    console.print('\n', contentType)
  }
}
