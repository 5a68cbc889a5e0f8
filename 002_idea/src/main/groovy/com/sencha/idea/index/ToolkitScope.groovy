/*
 * Builds a search scope that keeps only files of the same toolkit (classic, modern or core) and
 * the same app as a given element. The constructor works out the element's app root and toolkit
 * once. `contains` then checks each candidate file by its path and its app root. `create`
 * intersects this scope with the element's JavaScript resolve scope. App roots found so far sit in
 * one static set, shared by all instances and matched by path prefix.
 */
package com.sencha.idea.index

import com.intellij.injected.editor.VirtualFileWindowImpl
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.ProjectAndLibrariesScope
import com.intellij.util.indexing.IndexingDataKeys
import com.sencha.idea.model.Namespace
import com.sencha.idea.model.Toolkit
import com.sencha.idea.util.AppUtil
import com.sencha.idea.util.FileUtil
import org.jetbrains.annotations.NotNull

class ToolkitScope extends ProjectAndLibrariesScope {

  /**
   * The set is never cleared, and each root in it covers every file path that starts with it.
   */
  private static final Set<String> APP_ROOT_CACHE = new HashSet<>()

  private Toolkit toolkit
  private String app
  private PsiElement element

  private ToolkitScope(PsiElement element) {
    super(element.project, true)
    // `app` stays null when the element's file has no app root, and then `isInCurrentApp` accepts
    // every file.
    app = appRootFor(getContainingFile(element))
    toolkit = determineToolkit(element)
    this.element = element
  }

  static GlobalSearchScope create(PsiElement element) {
    GlobalSearchScope resolveScope = JSResolveUtil.getResolveScope(element)
    ToolkitScope toolkitScope = new ToolkitScope(element)
    // A file passes only if it is both in the resolve scope and accepted by `contains`.
    return resolveScope.intersectWith(toolkitScope)
  }

  /**
   * A namespace's own toolkit takes priority over the path, and the fallback is CORE when there is
   * no file or directory.
   */
  private static Toolkit determineToolkit(Project project, VirtualFile file) {
    if (!file) {
      return Toolkit.CORE
    }

    PsiManager psiManager = PsiManager.getInstance(project)
    PsiDirectory psiDir = file.isDirectory() ? psiManager.findDirectory(file) : psiManager.findFile(file)?.containingDirectory
    if (!psiDir) {
      return Toolkit.CORE
    }

    Namespace namespace = AppUtil.namespaceFor(psiDir)
    return namespace?.toolkit ?: determineToolkitFromPath(file)
  }

  private static Toolkit determineToolkitFromPath(VirtualFile file) {
    String path = file.path

    // Matches both "classic"/"modern" and "src-classic"/"src-modern" directories.
    if (path.find('/(src-)?classic/')) {
      return Toolkit.CLASSIC
    }
    if (path.find('/(src-)?modern/')) {
      return Toolkit.MODERN
    }

    return Toolkit.CORE
  }

  private static Toolkit determineToolkit(PsiElement element) {
    return determineToolkit(element.project, getContainingFile(element))
  }

  private static VirtualFile getContainingFile(PsiElement element) {
    if (element instanceof PsiDirectory) {
      return element.virtualFile
    }

    if (element) {
      PsiFile psiFile = element.containingFile
      // The fallbacks go in order: the file's own virtual file, then the virtual file of its
      // original, then the virtual file stored on the element during indexing.
      return psiFile ? psiFile.virtualFile ?: psiFile.originalFile?.virtualFile : element.getUserData(IndexingDataKeys.VIRTUAL_FILE)
    }

    return null
  }

  boolean contains(@NotNull VirtualFile srcFile) {
    // This check reads only the path, not the namespace. With a CLASSIC scope, a file under
    // "/modern/" is rejected, while a file under neither directory counts as CORE and passes.
    Toolkit fileToolkit = determineToolkitFromPath(srcFile)

    return (fileToolkit == Toolkit.CORE || fileToolkit == toolkit) && isInCurrentApp(srcFile)
  }

  private boolean isInCurrentApp(VirtualFile file) {
    String fileApp = appRootFor(file)

    // if either of them is null, return true.
    // when they are both non null, then compare them.
    return (app == null || fileApp == null ) || fileApp == app
  }

  private String appRootFor(VirtualFile srcFile) {
    if (!srcFile) {
      return null
    }

    // Injected fragments are unwrapped to their host file, so the path checked is a real file
    // path.
    if (srcFile instanceof VirtualFileWindowImpl) {
      srcFile = srcFile.delegate
    }

    // This takes the first cached root that prefixes the path, so a cached "/w/app" matches
    // "/w/app/view/A.js".
    String root = APP_ROOT_CACHE.find {
      return srcFile.path.startsWith(it + '/')
    }
    if (!root) {
      if (!srcFile.parent) {
        return null
      }

      // On a cache miss the root comes from the parent directory's namespace. Only non-null roots
      // are cached, so files without an app repeat this lookup every time.
      root = AppUtil.namespaceFor(FileUtil.psiDirectoryAt(project, srcFile.parent))?.appRoot?.path
      if (root) {
        APP_ROOT_CACHE << root
      }
    }

    return root
  }
}
