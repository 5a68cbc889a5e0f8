/*
 * Locates the Sencha app and workspace that enclose an IDE directory, and derives namespaces,
 * fully qualified class names, and overrides and packages paths from them. The parent lookups
 * climb parent directories until one holds a `.sencha/app` or `.sencha/workspace` subdirectory,
 * stopping after the project base directory. Paths are then read from `app.json` or
 * `.sencha/workspace/sencha.cfg`, with `${app.dir}` or `${workspace.dir}` replaced by the found
 * root. A namespace that cannot be built becomes null, so most methods here return null or false
 * instead of throwing.
 */
package com.sencha.idea.util

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.exception.CannotDetermineNamespaceException
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.Namespace

class AppUtil {
  /**
   * Null when no namespace can be built for the file's directory.
   */
  static String getAppName(PsiFile file) {
    def namespace = namespaceFor(file.containingDirectory)
    namespace != null ? namespace.appName : null
  }

  static boolean isInApp(PsiDirectory dir) {
    def namespace = namespaceFor(dir)
    if (namespace == null) return false
    namespace.root && (PsiTreeUtil.isAncestor(namespace.root, dir, true) || dir == namespace.root)
  }

  static String fullyQualifiedNameFor(ExtJSClass cls) {
    def file = cls.declaration?.containingFile
    fullyQualifiedNameFor(file?.containingDirectory, cls)
  }

  static String fullyQualifiedNameFor(PsiDirectory dir, ExtJSClass cls) {
    if (dir == null) return null
    def ns = namespaceFor(dir)
    if (ns == null || cls?.declaration == null) return null
    // Only a trailing `.js` is stripped: a namespace printing as `MyApp.view` and a file `Main.js`
    // give `MyApp.view.Main`.
    ns.toString() + '.' + cls.declaration.containingFile.name.replaceAll(/\.js$/, '')
  }

  /**
   * Turns the constructor's `CannotDetermineNamespaceException` into null.
   */
  static Namespace namespaceFor(PsiDirectory dir) {
    try {
      return new Namespace(dir)
    } catch (CannotDetermineNamespaceException ex) {
      return null
    }
  }

  static boolean isWorkspace(PsiDirectory dir) {
    def senchaDir = dir?.findSubdirectory('.sencha')
    // Groovy truth turns the found subdirectory, or null, into the boolean result.
    return senchaDir && senchaDir.findSubdirectory('workspace')
  }

  static boolean isApp(PsiDirectory dir) {
    def senchaDir = dir?.findSubdirectory('.sencha')
    return senchaDir && senchaDir.findSubdirectory('app')
  }

  static boolean isInWorkspace(PsiDirectory dir) {
    // The loop checks the project base directory and then stops, so directories above the project
    // are never examined; it also ends when there is no parent.
    while (dir) {
      if (AppUtil.isWorkspace(dir)) return true
      if (dir.virtualFile == dir.project.baseDir) break
      dir = dir.parentDirectory
    }
    return false
  }

  static boolean isOverridesDir(Project project, PsiDirectory dir) {
    return dir.virtualFile.path == getOverridesPath(project, dir)
  }

  static String getOverridesPath(Project project, PsiDirectory dir) {
    def appPath = findParentApp(project, dir)
    if (appPath) {
      def jsonObj = JsonUtil.parseJsonFile(appPath, 'app.json', true)
      if (jsonObj) {
        // For example, `"${app.dir}/src/overrides"` with the app at `/p/app` gives
        // `/p/app/src/overrides`; a missing or empty entry falls back to `<app>/overrides`.
        def overridesPath = (jsonObj['overrides'] as String)?.replace('${app.dir}', appPath)
        overridesPath ? overridesPath : "${appPath}/overrides"
      } else {
        "${appPath}/overrides"
      }
    } else {
      null
    }
  }

  static String[] getAppBuilds(String appPath) {
    if (appPath) {
      def jsonObj = JsonUtil.parseJsonFile(appPath, 'app.json', true)
      if (jsonObj) {
        // Build names are the keys of the `builds` object; the result is null when `app.json` has
        // no such object.
        def builds = (jsonObj['builds'] as Map)?.keySet()
        (String[]) builds?.toArray()
      } else {
        null
      }
    } else {
      null
    }
  }

  static boolean isPackagesDir(Project project, PsiDirectory dir) {
    def packagesDir = getPackagesPath(project, dir)
    // Matches either the packages directory itself or its `local` child.
    return dir.virtualFile.path == packagesDir || dir.virtualFile.path == getPackagesPath(project, dir) + '/local'
  }

  static String getPackagesPath(Project project, PsiDirectory dir) {
    def workspacePath = findParentWorkspace(project, dir)
    if (workspacePath) {
      def p = getWorkspaceConfig(workspacePath)
      return p?.getProperty('workspace.packages.dir')?.replace('${workspace.dir}', workspacePath)
    } else {
      return null
    }
  }

  static String findParentWorkspace(Project project, PsiDirectory dir) {
    while (dir) {
      if (AppUtil.isWorkspace(dir)) return dir.virtualFile.path
      if (dir?.virtualFile == project.baseDir) break
      dir = dir.parentDirectory
    }
    return null
  }

  static String findParentApp(Project project, PsiDirectory dir) {
    while (dir) {
      if (AppUtil.isApp(dir)) return dir.virtualFile.path
      if (dir.virtualFile == project.baseDir) break
      dir = dir.parentDirectory
    }
    return null
  }

  static Properties getWorkspaceConfig(String workspacePath) {
    // Reads the workspace settings as Java properties; the result is null when the file is absent.
    def workspaceConfig = new File("${workspacePath}/.sencha/workspace", "sencha.cfg")
    if (workspaceConfig.exists()) {
      def p = new Properties()
      FileInputStream fis = new FileInputStream(workspaceConfig)
      p.load(fis)
      fis.close()
      return p
    }
    return null
  }
}
