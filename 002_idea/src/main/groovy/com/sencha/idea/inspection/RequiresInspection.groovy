/*
 * Checks an ExtJS class definition for entries missing from, unused in, or redundant in its
 * requires and uses arrays, and reports them as weak warnings with quick fixes. ProblemCreator
 * first collects the classes the code references (from DependencyFinder) and the names imported by
 * the class, its parent chain and the application class, then compares the two sets in both
 * directions. The two find methods must run in that order, because the second reads
 * requiredClasses and imports filled by the first. When the global settings ask for automatic
 * adding or removing, the matching aggregate fix is queued instead of reported and run later on
 * the event thread, followed by a reformat of both arrays.
 */
package com.sencha.idea.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.reference.AbstractCheckedReference
import com.sencha.idea.settings.SenchaGlobalSettings
import com.sencha.idea.util.AppUtil
import groovy.transform.PackageScope

/**
 * The three overrides at the end supply the texts and identifier the IDE shows for this
 * inspection.
 */
class RequiresInspection extends ExtJSClassInspection {
    /**
     * Check the class for missing, redundant, or unused dependencies in the requires and uses arrays.
     *
     * @param cls the ExtJSClass
     * @param file the source PsiFile
     * @param manager the InspectionManager
     * @param isOnTheFly true if being run interactively
     * @return list of ProblemDescriptors
     */
    @Override
    protected List<ProblemDescriptor> checkClass(ExtJSClass cls, PsiFile file, InspectionManager manager, boolean isOnTheFly) {
        // A class with no config object has no requires or uses arrays, so nothing is reported or
        // fixed.
        if (! cls.configObject) return []

        // The constructor only builds the fixes; the two calls below fill the problem lists and
        // the fixes' contents.
        def problemCreator = new ProblemCreator(cls, file, manager)
        problemCreator.findUnusedAndRedundantDependencies()
        problemCreator.findMissingDependencies()

        def problems = new LinkedList<ProblemDescriptor>()
        def fixesToApply = new LinkedList<UndoTransparentQuickFix>()

        def settings = SenchaGlobalSettings.instance

        // With automatic adding on, every missing class goes through addAllRequiresFix, so it
        // always lands in requires; addAllUses is only ever offered, never applied automatically.
        if (! problemCreator.missing.empty) {
            if (settings.autoAddDependencies) {
                fixesToApply << problemCreator.addAllRequiresFix
            } else {
                problems.addAll(problemCreator.missing)
            }
        }

        // The unused list also holds entries already imported by a parent, so removeUnusedFix
        // covers both unused and redundant entries.
        if (! problemCreator.unused.empty) {
            if (settings.autoRemoveDependencies) {
                fixesToApply << problemCreator.removeUnusedFix
            } else {
                problems.addAll(problemCreator.unused)
            }
        }

        //If the file is write enabled, we can make auto-fixes automatically
        if (file.isWritable()) {
            // When a setting is on, its problems were not put into the list above, so on a
            // read-only file those entries are neither fixed nor reported.
            autoApply(fixesToApply, cls)
        }

        return problems
    }

    /**
     * Runs the queued fixes only when there is at least one, and only for classes outside the Ext
     * namespace.
     */
    private void autoApply(List<UndoTransparentQuickFix> fixes, ExtJSClass cls) {
        if (fixes.isEmpty()) return
        if (cls.name.startsWith('Ext.')) return

        //Invoke fixes to run later, after the inspection has been processed
        ApplicationManager.application.invokeLater {
            //assume all fixes can be run undo-transparently
            CommandProcessor.instance.runUndoTransparentAction {
                // Fixes run in queue order, so the add fix (queued first) runs before the remove
                // fix within the same undo-transparent action.
                fixes*.applyFixUndoTransparent()
                //Now reformat the requires and uses arrays
                reformat(cls.requiresArray)
                // reformat ignores a null array, so a class lacking either array is still handled.
                reformat(cls.usesArray)
            }
        }
    }

    /**
     * The array's parent is the property holding it; the range starts at the property's offset and
     * runs its length plus two, e.g. offset 100 and length 30 reformat 100 to 132 inside the
     * enclosing object.
     */
    @PackageScope
    final void reformat(JSExpression array) {
        if (array) {
            ApplicationManager.application.runWriteAction {
                PsiElement prop = array.parent
                int offset = prop.textOffset
                // brackets seems to be excluded
                CodeStyleManager.getInstance(array.project).reformatRange(prop.parent, offset, offset + prop.textLength + 2)
            }
        }
    }

    /**
     * Encapsulates the work of finding missing, unused, and redundant dependencies in a class.
     */
    @PackageScope
    static class ProblemCreator {
        /**
         * The inspected class, its file and the manager used to build every problem descriptor.
         */
        ExtJSClass cls
        PsiFile file
        InspectionManager manager

        //all of the QuickFixes that relate to removing imports
        List<RemoveImportQuickFix> fixes = new LinkedList<RemoveImportQuickFix>()

        //The quick fix for removing all unused and redundant dependencies
        RemoveUnusedImportsQuickFix removeUnusedFix

        /**
         * Import names found in the class's own arrays, later widened with every key of
         * parentImports; wildcard names such as 'Foo.*' are kept as written.
         */
        Set<String> imports = new HashSet<String>()
        /**
         * Maps an imported name to the name of the class that imports it; it feeds both the
         * redundancy check and the class named in its message.
         */
        Map<String, String> parentImports = new HashMap<String, String>()

        /**
         * Each class the code references, mapped to the elements where it is referenced; set by
         * findUnusedAndRedundantDependencies.
         */
        Map<String, List<PsiElement>> requiredClasses
        /**
         * Classes in this set count as used even when they have no entry in requiredClasses.
         */
        Set<String> autoLoaded
        List<ProblemDescriptor> missing = new LinkedList<ProblemDescriptor>()
        List<ProblemDescriptor> unused = new LinkedList<ProblemDescriptor>()

        //Individual AddImportQuickFixes are added to these as missing dependencies are found
        AddImportsQuickFix addAllRequiresFix
        /**
         * Collects an AddImportQuickFix per missing class, just like addAllRequiresFix, but
         * targeting the uses array.
         */
        AddImportsQuickFix addAllUses

        ProblemCreator(ExtJSClass cls, PsiFile file, InspectionManager manager) {
            this.cls = cls
            this.file = file
            this.manager = manager
            addAllRequiresFix = new AddImportsQuickFix(file, 'requires')
            addAllUses = new AddImportsQuickFix(file, 'uses')
            // removeUnusedFix receives the fixes list while it is still empty;
            // checkForUnusedAndRedundantClasses fills it afterwards.
            removeUnusedFix = new RemoveUnusedImportsQuickFix(file, fixes)
        }

        /**
         * Finds any unused or redundant dependencies
         */
        private void findUnusedAndRedundantDependencies() {
           def finder = new DependencyFinder(cls)
           requiredClasses = finder.requiredClasses
           autoLoaded = finder.autoLoaded

            //Get any class that we might have accidentally included
            def tempImports = new HashMap<String, String>()
            // Only the class's own arrays, without its parents, are read here, and only the map's
            // keys are kept.
            addImportsForClass(tempImports, cls, false)
            imports = tempImports.keySet()

            // The two-argument overload walks up the whole parent chain, recording which ancestor
            // imports each name.
            addImportsForClass(parentImports, cls.findParentClass())

            // Must run before the keys are merged into imports below, so application-level imports
            // count as already imported.
            addAppImportsToParentMap()

            //Since parentImports maps an imported class to the parent class that imports it,
            //we have to concatenate using the map's keySet
            imports += parentImports.keySet()

            //Look for any dependencies that aren't actually used
            checkForUnusedAndRedundantClasses(cls.requiresArray)
            checkForUnusedAndRedundantClasses(cls.usesArray)
        }

        /**
         * Application classes typically have a bunch of imports for classes loaded by the application.
         * We need to make sure we don't mess with those, so add them to the parentImports map.
         */
        private void addAppImportsToParentMap() {
            // Skipped when no app name is found or when the inspected class is itself the
            // Application class.
            def appName = AppUtil.getAppName(file)
            def appClassName = "${appName}.Application"
            if (appName && appClassName != cls.name) {
                // The lookup may find nothing; both helpers below return early on a null class.
                def appClass = SenchaIndexUtil.findClass(file.project, appClassName)

                def tempImports = new HashMap<String, String>()
                addImportsForClass(tempImports, appClass, false)
                tempImports.keySet().each {
                    // Plain assignment overwrites any earlier parent entry, so the message names
                    // the application class for these names.
                    parentImports[it] = appClassName as String
                }

                addPropertiesToParentMap(appClass, 'models', 'stores', 'controllers', 'views')

            }
        }

        /**
         * For a list of properties in a class, add the referenced classes to the parentImports map.
         *
         * @param appClass the ExtJSClass to search
         * @param propNames vargs String property names (e.g. 'models', 'stores')
         */
        private void addPropertiesToParentMap(ExtJSClass appClass, String... propNames) {
            // A null class, or a property whose value is not an array literal, adds nothing.
            if (! appClass) return

            propNames.each { String propName ->
                JSExpression expr = appClass.getConfigElement(propName)?.value
                if (expr instanceof JSArrayLiteralExpression) {
                    ((JSArrayLiteralExpression) expr).expressions.each { JSExpression item ->
                        item?.references?.each { ref ->
                            if (ref instanceof AbstractCheckedReference) {
                                // Each checked reference is resolved by its canonical text; names
                                // that resolve to no class are skipped.
                                ExtJSClass impCls = ref.resolveToClass(ref.canonicalText)
                                if (impCls) {
                                    // Writes straight into the parentImports field, whatever map
                                    // the caller is filling.
                                    parentImports[impCls.name] = appClass.name
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Adds to the given map of class names to files classes that are imported (either via requires or uses)
         * by the given class, with the key being the class name and its value being the file it is imported from.
         *
         * @param imports the class name -> import from class name map
         * @param extClass the ExtJSClass to get imports from
         * @param checkParents true to include classes imported by parent classes
         */
        private void addImportsForClass(Map<String, String> imports, ExtJSClass extClass, boolean checkParents) {
            // A null class adds nothing, which also ends the recursion at the top of the parent
            // chain.
            if (extClass) {
                addImportsFromArray(imports, extClass.name, extClass.requiresArray)
                addImportsFromArray(imports, extClass.name, extClass.usesArray)
                // Application and controller classes also import through their models, stores and
                // views (and, for applications, controllers) properties; those names go to
                // parentImports, not to the map passed in.
                if (extClass.extendsClass('Ext.app.Application', false)) {
                    addPropertiesToParentMap(extClass, 'models', 'stores', 'views', 'controllers')
                } else if (extClass.extendsClass('Ext.app.Controller', false)) {
                    addPropertiesToParentMap(extClass, 'models', 'stores', 'views')
                }

                if (checkParents) {
                    addImportsForClass(imports, extClass.findParentClass())
                }
            }
        }

        /**
         * Adds import file names from this class and all its parent classes.
         *
         * @param imports map of importName (key) and the name of the file that imports it (value)
         * @param extClass the ExtJSClass to load classes for
         */
        private void addImportsForClass(Map<String, String> imports, ExtJSClass extClass) {
            // Delegates with parent walking on, so every ancestor's requires and uses are
            // gathered.
            this.addImportsForClass(imports, extClass, true)
        }

        /**
         * Add mappings of imported class to the class it is imported by from this array
         * @param className the importing class name
         * @param array the {@code JSExpression} for the 'requires' or 'uses' array
         */
        private addImportsFromArray(Map<String, String> imports, String className, JSExpression array) {
            // Only literal, quoted array items are read; other expressions such as variables are
            // ignored.
            if (! array) return null

            for (JSLiteralExpression item in PsiTreeUtil.getChildrenOfTypeAsList(array, JSLiteralExpression)) {
                if (item.isQuotedLiteral()) {
                    String name = StringUtil.unquoteString(item.text)

                    //Resolve the canonical with the class name if it doesn't end in '.*'
                    name = name.endsWith('.*') ? name : SenchaIndexUtil.canonicalName(array.project, name)
                    if (name) {
                        // An empty canonical name is skipped, and an existing entry is never
                        // replaced, so the nearest class keeps the attribution because the own
                        // class is read before its parents.
                        if (! imports[name]) imports[name] = className
                    }
                }
            }
            return null
        }

        /**
         * Check the given requires or uses array for any redundant or unused entries. Both are added
         * to the inspection problems; this allow this to happen in a single pass.
         *
         * @param array JSExpression for either the 'requires' or 'uses' array
         */
        private void checkForUnusedAndRedundantClasses(JSExpression array) {
            // Each quoted item is either unused, redundant or fine; it can only get one warning.
            if (! array) return

            for (JSLiteralExpression item in PsiTreeUtil.getChildrenOfTypeAsList(array, JSLiteralExpression)) {
                if (item.isQuotedLiteral()) {
                    //Require names can end with a wildcard, like 'MyApp.view.*'. The namespace just
                    //needs to exist in that case.
                    String name = StringUtil.unquoteString(item.text)

                    //Check to see if className is in the 'requires' or 'uses' arrays
                    String className = name.endsWith('.*') ? name : SenchaIndexUtil.canonicalName(array.project, name)
                    if (className) {
                        // Unused items get a removal fix of their own plus the shared remove-all
                        // fix.
                        if (! isUsed(className, requiredClasses)) {
                            RemoveImportQuickFix removeImportFix = new RemoveImportQuickFix(item, cls)
                            fixes << removeImportFix
                            String message = name.endsWith('.*') ? "No classes in ${name} are used by this class" :
                                    "Unused class ${name}"
                            //WEAK_WARNING in the local highlight config so that it the problem shows up in the
                            //current file when the inspection is done interactively. If this is not set, then it
                            //will not be highlighted.

                            unused << manager.createProblemDescriptor(item, message, [removeImportFix, removeUnusedFix]
                                    as LocalQuickFix[], ProblemHighlightType.WEAK_WARNING, true, false)
                        } else if (! isInRootExtNamespace(className) &&
                                isImported(parentImports?.keySet(), className)) {
                            // Redundant means used, not a root Ext class, and covered by a parent
                            // import, directly or by wildcard; e.g. 'Ext.grid.Panel' can be
                            // flagged, 'Ext.Ajax' never.
                            RemoveImportQuickFix removeImportFix = new RemoveImportQuickFix(item, cls)
                            fixes << removeImportFix
                            // Names the importing class by exact name first, then by the first
                            // matching wildcard entry.
                            String message = "Class is already imported by ${getParentImportedClass(className)}"

                            unused << manager.createProblemDescriptor(item, message, [removeImportFix, removeUnusedFix]
                                    as LocalQuickFix[], ProblemHighlightType.WEAK_WARNING, true, false)
                        }
                    }
                }
            }
        }

        /**
         * Finds any missing dependencies
         */
        private void findMissingDependencies() {
            //Missing dependencies are the requiredClasses properties that are not in the imports list
            requiredClasses.each { className, elements ->
                if (! isImported(imports, className)) {
                    // Each missing class gets a single-class fix per array, which is also appended
                    // to the matching aggregate fix.
                    AddImportQuickFix requires = new AddImportQuickFix(className, cls, 'requires')
                    AddImportQuickFix uses = new AddImportQuickFix(className, cls, 'uses')

                    addAllRequiresFix.fixes << requires
                    addAllUses.fixes << uses

                    // One descriptor per referencing element, so a class referenced in three
                    // places yields three warnings carrying the same four fixes.
                    for (PsiElement element in elements) {
                        //All of the references are listed in the quick fixes to provide a baseline of options, and
                        //then each individual element has all of the fixes as well
                        missing << manager.createProblemDescriptor(element, "Missing ${className} in requires array",
                                [addAllRequiresFix, requires, addAllUses, uses] as LocalQuickFix[],
                                ProblemHighlightType.WEAK_WARNING, true, false)
                    }
                }
            }
        }

        /**
         * Return true if the class is used in the given map of requiredClasses
         * @param className class name to check
         * @param requiredClasses map of class names required by this class
         */
        private boolean isUsed(String className, Map<String, ?> requiredClasses) {
            // An exact key in requiredClasses or membership in autoLoaded is enough.
            if (requiredClasses.containsKey(className) || autoLoaded.contains(className)) return true
            // For 'MyApp.view.*' the prefix becomes 'MyApp.view.', so 'MyApp.view.Main' and
            // 'MyApp.view.grid.List' both count as uses; a found key is a non-empty string and so
            // Groovy truth makes it true.
            if (className.endsWith('.*')) {
                //This means it is a require wildcard, e.g. 'MyApp.view.*
                def prefix = className.replace('.*', '.')

                //If at least one class in the requires list starts with the given prefix, then it is in use
                return requiredClasses.keySet().find { ((String) it).startsWith(prefix) }
            }
            // A non-wildcard name that is neither required nor auto-loaded is unused.
            return false
        }

        /**
         * Returns true if the class name matches Ext.<root_namespace>; these classes are always
         * available, so we should never warn about those being imported redundantly.
         *
         * @param className the class to check
         * @return true if matched
         */
        private boolean isInRootExtNamespace(String className) {
            // Matches exactly one segment after 'Ext.': 'Ext.Ajax' matches, 'Ext.data.Store' does
            // not.
            if (className ==~ /^Ext\.[^\.]+$/) return true
            return false
        }

        /**
         * Check if the given class is imported in the list of imports.
         * @param className class name to check
         * @param imports the imports list
         */
        @PackageScope
        final boolean isImported(Set<String> imports, String className) {
            // Root Ext classes always count as imported, so they are never reported missing.
            if (isInRootExtNamespace(className)) return true

            // A null or empty set means nothing is imported.
            if (! imports) return false
            if (className in imports) return true

            //It might be imported by namespace, e.g. Foo.bar.Baz is imported by Foo.*
            return imports.find { it && it.endsWith('.*') && className.startsWith(it.replace('.*', '.')) }
        }

        /**
         * Return the name of the class importing the given className via its parentImports map
         *
         * @param className the class to check for
         * @return the name of the class importing it
         */
        private String getParentImportedClass(String className) {
            // An exact key wins over any wildcard entry.
            if (className in parentImports) {
                return parentImports[className]
            }

            //It might be imported by namespace, e.g. Foo.bar.Baz is imported by Foo.*
            def key = parentImports.keySet().find {
                it && it.endsWith('.*') && className.startsWith(it.replace('.*', '.'))
            }
            // The caller only gets here after isImported matched parentImports, so a wildcard key
            // is expected to be found.
            return parentImports[key]
        }
    }

    /**
     * The name shown for this inspection in the IDE's inspection list.
     */
    @Override
    public String getDisplayName() {
        return "Detect missing, unused, or redundant dependencies"
    }

    /**
     * The description text the IDE shows for this inspection.
     */
    @Override
    public String getStaticDescription() {
        return "Detects missing, unused, or redundant dependencies"
    }

    /**
     * The short name is the identifier the IDE uses for this inspection.
     */
    @Override
    public String getShortName() {
        return "RequiresInspection"
    }
}
