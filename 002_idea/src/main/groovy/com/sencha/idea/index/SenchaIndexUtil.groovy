/*
 * Answers lookups against the plugin's string-keyed file-based indexes, whose values are lists of
 * SenchaIndexData entries carrying a type string, an offset and a privacy flag. Key sets are
 * cached per project and index and dropped on any PSI change, while values are read fresh through
 * FileBasedIndex.processValues within ScopeUtil.currentScope. valuesFor turns entries into
 * navigable implicit elements that resolve and findClassBy build on. findClassBy checks KnownTypes
 * first, then resolves the name, gathers class and override files and parses them, normally
 * through the project's ClassCache component.
 */
package com.sencha.idea.index

import com.intellij.lang.javascript.psi.impl.JSOffsetBasedImplicitElement
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.Pair
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.ParameterizedCachedValue
import com.intellij.psi.util.ParameterizedCachedValueProvider
import com.intellij.util.ConcurrencyUtil
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.ID
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.ImplicitClass
import com.sencha.idea.model.KnownTypes
import com.sencha.idea.util.ExtJSClassParser
import java.util.concurrent.ConcurrentMap
import org.jetbrains.annotations.Nullable

class SenchaIndexUtil {

  public final static int BASE_VERSION = 19

  /**
   * Maps each index key to one type string, skipping private entries unless includePrivate is set.
   */
  public static Map<String, String> allTypes(ID<String, List<SenchaIndexData>> index, Project project, ExtJSClass context = null, boolean includePrivate = false) {

    GlobalSearchScope scope = ScopeUtil.currentScope
    HashMap<String, String> results = new HashMap<String, String>()

    // Shared with the closure below: it holds the key whose values processValues is reporting, so
    // it must be assigned before each call.
    String key
    Closure processor = {VirtualFile f, List<SenchaIndexData> value ->

      value.each { SenchaIndexData entry ->
        String className = entry.typeString

        if ( includePrivate || ! entry.isPrivate ) {

          //findClassBy should check whether the owning file for a provided className is
          // within ProjectContentRoots or not -- if it is not in a contentRoot, it is probably a minified library and we
          // should skip it.

          if (!results.containsKey(key) ||
              ( ExtJSClass.getEnclosingPackage(className) == context?.package)
          ) {
            // The first entry seen for a key wins, but a later entry in the context's package
            // overwrites it; with keys processed one by one, the result for a key is its last
            // package match, otherwise its first entry.
            results[key] = className
          }
        }

      }

      true
      }

    // Keys come from the cached set in allKeys rather than a fresh index scan.
    allKeys(index, project).each { lookup ->
      key = lookup
      FileBasedIndex.instance.processValues(index, key, null, processor as FileBasedIndex.ValueProcessor, scope)
    }

    return results
  }

  private static Collection<String> allKeys(ID<String, List<SenchaIndexData>> index, Project project) {
    String idString = index.toString()
    // cacheOrGet keeps exactly one Key per index string even when threads race, so every call for
    // the same index reads the same cached-value slot.
    Key<ParameterizedCachedValue<Collection<String>, Pair<Project,ID<String,?>>>> key =
      ConcurrencyUtil.cacheOrGet(ourCacheKeys, idString, Key.create(idString))
    Pair<Project, ID<String,?>> pair = Pair.create(project, index)

    // The cached key set is parameterized by the project and index pair and recomputed by PROVIDER
    // once the PSI modification count changes.
    return CachedValuesManager.getManager(project).getParameterizedCachedValue(project, key, PROVIDER, false, pair)
  }

  /**
   * Returns every type string indexed under the key across all files in scope, duplicates
   * included, in processing order.
   */
  public static List<String> typesFor(Project project, ID<String, List<SenchaIndexData>> index, String key) {
    LinkedList<String> results = new LinkedList<String>()

    Closure processor = { VirtualFile f, List<SenchaIndexData> value ->
      results.addAll(value.collect { v -> v.typeString })
      true
    }

    FileBasedIndex.instance.processValues(index, key, null, processor as FileBasedIndex.ValueProcessor, ScopeUtil.currentScope)

    return results
  }

  /**
   * attempt to resolve ambiguous name noted in base typeString from indexed data
   * @param context class from which the reference is made; entries in its package are preferred
   * @return the matching element, or null if none can be found
   */
  public static JSOffsetBasedImplicitElement resolve(Project project, ID<String, List<SenchaIndexData>> index, String lookupKey, ExtJSClass context) {

    List<JSOffsetBasedImplicitElement> values = valuesFor(project, index, lookupKey)

    if (values.isEmpty()) {
      return null
    }

    if (context == null) {
      return values.first()
    }

    def result

    // With values [A, B] where only B's enclosing package equals the context's, B is returned; if
    // neither matches, A is.
    result = values.find {JSOffsetBasedImplicitElement v ->
        ExtJSClass.getEnclosingPackage(v.typeString) == context.package
    }

    if (result) {
      return result
    }

    return values.first()
  }

  /**
   * In cases where the path to an element is required (finding a class from another class),
   * this provides both the offset and the named key into the correct index.
   *
   * @param lookupKey key to look up in the index
   * @param stopWhenFound false by default. Stops when it first identifies an entry for the given index matching a given key.
   */
  public static List<JSOffsetBasedImplicitElement> valuesFor(Project project, ID<String, List<SenchaIndexData>> index, String lookupKey, boolean stopWhenFound = false) {

    GlobalSearchScope scope = ScopeUtil.currentScope
    LinkedList<JSOffsetBasedImplicitElement> results = new LinkedList<JSOffsetBasedImplicitElement>()
    PsiManager psiManager = PsiManager.getInstance(project)

    Closure processor = {VirtualFile f, List<SenchaIndexData> value ->
      for (SenchaIndexData entry : value) {
        // Each entry becomes a class-typed implicit element named by the lookup key, carrying the
        // entry's type string and its offset in the file.
        JSImplicitElement.Type type = JSImplicitElement.Type.Class
        JSImplicitElementImpl.Builder builder = new JSImplicitElementImpl.Builder(lookupKey, null).setType(type).setTypeString(entry.typeString)
        PsiFile file = psiManager.findFile(f)
        if ( ! file ) {
          // Returning true here abandons the remaining entries of this file, since it has no PSI
          // file to anchor them to.
          return true //Skip this file but continue processing others.
        }

        JSOffsetBasedImplicitElement element = new JSOffsetBasedImplicitElement(builder, entry.offset, file)

        // Only navigable elements are collected, so entries are dropped when canNavigate reports
        // false for their offset.
        if (element.canNavigate()) {
          results << element
          // Returning false makes processValues stop, leaving at most one result.
          if ( stopWhenFound ) { return false }
        }


      }

      return true // ensure we continue processing
    }

    FileBasedIndex.instance.processValues(index, lookupKey, null, processor as FileBasedIndex.ValueProcessor, scope)

    results
  }

  public static void dumpIndex(Project project, ID<String, List<SenchaIndexData>> index) {
    // Walks the given index's keys, but looks each one up in the class index before printing it
    // with the path of its file.
    allKeys(index, project).each { k ->
      valuesFor(project, ClassIndex.INDEX_ID, k, false).each { v ->
        println "$k => $v.containingFile.virtualFile.path"
      }
    }
  }

  public static ExtJSClass findClass(Project project, String className, boolean noCache = false) {
    return findClassBy(project, ClassIndex.INDEX_ID, className, null, noCache)
  }

  /**
   * @param context helps to resolve ambiguity among class names w/ the same name in different packages
   * @param noCache disables ClassCache component
   * @return the known class or the class parsed from the associated files, or null
   */
  public static ExtJSClass findClassBy(Project project, ID<String, List<SenchaIndexData>> index, String key, ExtJSClass context, boolean noCache = false ) {
    if (!key) {
      return null
    }

    // Built-in types short-circuit both index lookups and the cache.
    ImplicitClass cls = KnownTypes.CLASSES[key]
    if (cls) {
      return cls
    }

    // Replaces the possibly ambiguous name with the type string of the chosen entry.
    key = resolve(project, index, key, context)?.typeString // should give us the typeString from the class index.
    if(!key) {
      return null
    }

    //noinspection GroovyAssignabilityCheck
    Closure find = {
      def files = valuesFor(project, ClassIndex.INDEX_ID, key).collect {
        key = it.typeString
        // Each class entry also rewrites the captured key, so the override lookup and the parser
        // use the last entry's type string.
        return it.containingFile
      }

      valuesFor(project, OverrideIndex.INDEX_ID, key).collect {
        // Override files are appended after the class files, so the parser receives the class
        // definitions first.
        files << it.containingFile
      }

      files.isEmpty() ? null : new ExtJSClassParser(files, key).parse()
    }

    // The cache is keyed by the resolved type string; find runs only when that key has no cached
    // value, or on every call when noCache is true.
    return noCache ? find() : project.getComponent(ClassCache).get(key, find)
  }

  public static String canonicalName(Project project, String className) {
    ExtJSClass cls = findClass(project, className)
    // Null when no class could be found or parsed.
    return cls != null ? cls.name : null
  }

  /**
   * Index id strings mapped to the cache keys allKeys uses, shared by all projects.
   */
  private static final ConcurrentMap<String, Key<ParameterizedCachedValue<Collection<String>,Pair<Project,ID<String,?>>>>> ourCacheKeys = ContainerUtil.newConcurrentMap()
  private static final SenchaKeysProvider PROVIDER = new SenchaKeysProvider()

  /**
   * Computes all keys of an index for a project, tying the result to the PSI modification tracker
   * so any PSI change invalidates the cached set.
   */
  private static class SenchaKeysProvider implements ParameterizedCachedValueProvider<Collection<String>,Pair<Project,ID<String,?>>> {
    @Override
    @Nullable
    public CachedValueProvider.Result<Collection<String>> compute(Pair<Project, ID<String, ?>> projectAndIndex) {
      Project project = projectAndIndex.first
      ID id = projectAndIndex.second
      return CachedValueProvider.Result.create(FileBasedIndex.instance.getAllKeys(id, project), PsiManager.getInstance(project).modificationTracker)
    }
  }

}
