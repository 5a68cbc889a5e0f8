/*
 * Walks the PSI tree of one JavaScript file when the handler is constructed, and turns Ext.define
 * calls, override calls, 'stores' properties and JSDoc class or member tags into index entries.
 * Each entry is a SenchaIndexData holding a text offset and a type string. It is filed in
 * additionalData under an index name (the string form of an index ID) and a key such as a class
 * name, alias, store id or controller name. The constructor's visitor feeds processCallExpression
 * and processJSDocComment, which dispatch to the private helpers; every helper ends in
 * storeAdditionalData. Callers read additionalData once construction has returned.
 */
package com.sencha.idea.index

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil
import groovy.transform.CompileStatic

/**
 * SenchaIndexingHandler - a class that takes a file, finds the ExtJS classes
 * defined in it and then indexes its names, aliases etc.
 *
 * This class is meant to be used only for indexing purposes, storing the resulting data
 * in the Map owned by this class.
 */
@CompileStatic
class SenchaIndexingHandler {

    /**
     * Maps an alias prefix to a dedicated index, so indexByAlias also files 'controller.main'
     * under the key 'main' in the controller index.
     */
    public static final Map<String, ID<String, List<SenchaIndexData>>> INDEXES_BY_ALIAS = ['controller': ControllerIndex.INDEX_ID, 'viewmodel': ViewModelIndex.INDEX_ID]

    /**
     * The list of aliases' prefixes whose classes should be indexed by alias only if the class is not a standard ExtJS class
     */
    private static final Set<String> SKIP_INDEXING_OF_FRAMEWORK_CLASSES_FOR = new HashSet<String>(['controller', 'viewmodel', 'model'])

    /**
     * Holds index name to key to entries. It is only ever appended to, so repeated keys collect
     * every entry in visiting order.
     */
    Map<String, Map<String, List<SenchaIndexData>>> additionalData = new HashMap<String, Map<String, List<SenchaIndexData>>>()

    SenchaIndexingHandler(FileContent content) {
        content.psiFile.accept(
                new JSRecursiveElementVisitor() {
                    @Override
                    public void visitJSCallExpression(JSCallExpression call) {
                        // Each call is processed before its children are visited, so outer calls
                        // are recorded before nested ones.
                        processCallExpression(call)
                        // Calling super keeps the walk going into nested calls and comments;
                        // without it, only top-level elements would be indexed.
                        super.visitJSCallExpression(call)
                    }

                    @Override
                    public void visitJSDocComment(JSDocComment docComment) {
                        processJSDocComment(docComment)
                        super.visitJSDocComment(docComment)
                    }
                })
    }

    /**
     * Collects indexable data for offline indexing
     * @param index
     * @param key
     * @param data
     */
    private void storeAdditionalData(String index, String key, SenchaIndexData data) {
        // A null key is dropped silently, so callers may pass values they have not checked, such
        // as a JSDoc singleton name that could not be resolved.
        if (key == null) {
            return
        }
        // The inner map and list are created lazily on first use of an index or key.
        Map<String, List<SenchaIndexData>> dataForIndex = additionalData[index]
        if (dataForIndex == null) {
            dataForIndex = new HashMap<String, List<SenchaIndexData>>()
            additionalData[index] = dataForIndex
        }

        List<SenchaIndexData> dataForKey = dataForIndex[key]
        if (dataForKey == null) {
            dataForKey = new LinkedList<SenchaIndexData>()
            dataForIndex[key] = dataForKey
        }
        dataForKey << data
    }

    /**
     * Processes a JSDocComment element and indexes @member tags
     * @param comment
     */
    public void processJSDocComment(JSDocComment comment) {
        // The first tag named 'member' or 'class' wins, and the text of its value becomes the
        // class name.
        JSDocTag memberTag = (JSDocTag) comment.tags.find { JSDocTag tag -> tag.name == 'member' || tag.name == 'class' }
        PsiElement target = memberTag?.value
        String name = target?.text
        // A singleton comment without a name falls back to the name of whatever the comment's
        // parent defines.
        if (name == null && comment.tags.find { JSDocTag tag -> tag.name == "singleton" }) {
            name = PsiUtil.getNameOfDefined(comment.parent)
        }
        // An 'ignore' tag suppresses indexing, and a 'private' tag marks the entry private; the
        // offset used is the comment's own.
        if (name && comment.tags.find { JSDocTag tag -> tag.name == "ignore" } == null) {
            indexClass(comment, name, comment.tags.find { JSDocTag tag -> tag.name == "private" } != null)
        }
    }

    /**
     * Processes a JSCallExpression element and indexes these parts of the descriptor:
     *  className, aliases and xtypes
     * @param call
     */
    public void processCallExpression(JSCallExpression call) {
        // Runs for every call, not only Ext.define, and scans that call's whole subtree for
        // 'stores' properties.
        indexStoreIds(call)
        if (PsiUtil.isExtDefine(call)) {
            ExtJSClass cls = PsiUtil.parseClass(call)
            if (!cls) {
                return
            }

            // A define that overrides another class goes only to the override index, skipping
            // alias, store, view, inheritance and class entries.
            if (cls.override) {
                indexOverride(call, cls.override)
            } else {
                indexByXtype(cls)
                indexByAlias(cls)
                indexStoreOrModel(cls)
                indexView(cls)
                indexInheritance(cls)
                indexClass(cls)
            }
        } else if (PsiUtil.isExtOverride(call)) {
            JSExpression[] args = call.arguments
            // Ext.override(target, members) needs both arguments. The key is the raw source text
            // of the target, so Ext.override(Ext.panel.Panel, {...}) is keyed "Ext.panel.Panel".
            if (args.length < 2) return
            indexOverride call, args[0].text
        } else {
            // Any other call is treated as an override only if PsiUtil reports an overridden class
            // name.
            String className = PsiUtil.getOverriddenClassName(call)
            if (className) {
                indexOverride(call, className)
            }
        }
    }

    public void indexStoreIds(PsiElement el) {
        el.accept(
                new JSRecursiveElementVisitor() {
                    @Override
                    public void visitJSProperty(JSProperty property) {
                        if (property.name == 'stores') {
                            // 'stores' may be an array, in which case only its quoted string items
                            // are used, or a single quoted string; other value shapes are ignored.
                            if (property.value instanceof JSArrayLiteralExpression) {
                                PsiElement[] values = property.value.children
                                if (values != null) {
                                    for (PsiElement itemEl : values) {
                                        if (PsiUtil.isQuotedLiteral(itemEl)) {
                                            indexStoreId((JSLiteralExpression) itemEl)
                                        }
                                    }
                                }
                            } else if (PsiUtil.isQuotedLiteral(property.value)) {
                                indexStoreId((JSLiteralExpression) property.value)
                            }
                        }
                        // Continues into nested objects so that deeper 'stores' properties are
                        // found too.
                        super.visitJSProperty(property)
                    }
                })
    }

    public void indexStoreId(JSLiteralExpression el) {
        String key = PsiUtil.getQuotedValue(el)
        // For example, 'Users' inside Ext.define('MyApp.view.Main', ...) yields the type
        // "MyApp.store.Users"; with no app name, the GString renders "null.store.Users".
        storeAdditionalData(StoreIndex.INDEX_ID.toString(), key, new SenchaIndexData([offset: el.textOffset, typeString: "${getAppName(el)}.store.$key"]))
    }

    /**
     * Climbs through enclosing call expressions and stops at the nearest Ext.define or
     * Ext.application. It returns null when neither is found before the top of the tree.
     */
    private String getAppName(PsiElement el) {
        while (el) {
            if (PsiUtil.isExtDefine(el)) {
                final JSCallExpression define = (JSCallExpression) el
                final String className = PsiUtil.getQuotedValue(define.arguments[0])
                // The regex strips everything from the first dot onward, so "MyApp.view.Main"
                // becomes "MyApp".
                return className != null ? className.replaceAll("\\..*", "") : null
            } else if (PsiUtil.isCallTo(el, 'Ext', 'application')) {
                JSCallExpression call = (JSCallExpression) el
                if (call.arguments.length > 0) {
                    JSExpression obj = call.arguments[0]
                    if (obj instanceof JSObjectLiteralExpression) {
                        // For Ext.application({name: 'MyApp'}), the app name is the quoted value
                        // of the config's 'name' property.
                        return PsiUtil.getQuotedValue(obj.findProperty('name'))
                    }
                }
            }
            // getParentOfType returns null at the top of the tree, which ends the loop.
            el = PsiTreeUtil.getParentOfType(el, JSCallExpression.class)
        }
        return null
    }

    private void indexOverride(PsiElement el, String className) {
        index(el, className, OverrideIndex.INDEX_ID)
    }

    private void indexClass(PsiElement el, String className, boolean isPrivate = false) {
        // Used for JSDoc-declared classes, so the offset points at the comment, not at a define
        // call.
        storeAdditionalData(ClassIndex.INDEX_ID.toString(), className, new SenchaIndexData([offset: el.textOffset, typeString: className, isPrivate: isPrivate]))
    }

    private void index(PsiElement el, String key, ID<String, List<SenchaIndexData>> index) {
        storeAdditionalData(index.toString(), key, new SenchaIndexData([offset: el.textOffset, typeString: key]))
    }

    /**
     * Index this class so we can find parent classes by their child classes
     * @param cls
     */
    private void indexInheritance(ExtJSClass cls) {
        // The keys are the class itself, each mixin and the parent class, and every entry's type
        // is this class's name. A lookup by parent or mixin therefore lists its children, and a
        // lookup by the class's own name includes itself.
        List<String> superClasses = [cls.name] + cls.mixins
        if (cls.parentClassName) {
            superClasses << cls.parentClassName
        }

        for (String superClass : superClasses) {
            storeAdditionalData(ChildClassIndex.INDEX_ID.toString(), superClass, new SenchaIndexData([offset: cls.declaration.textOffset, typeString: cls.name]))
        }
    }

    /**
     * Files the class under its name, each alternate name and every 'widget.'-prefixed alias kept
     * whole, such as 'widget.grid'.
     */
    private void indexClass(ExtJSClass cls) {
        storeClass(ClassIndex.INDEX_ID, cls.name, cls)

        cls.alternateNames.each {
            storeClass(ClassIndex.INDEX_ID, (String) it, cls)
        }

        cls.aliases.each { String alias ->
            if (alias.startsWith('widget.')) {
                storeClass(ClassIndex.INDEX_ID, alias, cls)
            }
        }

        if (cls.override) {
            storeClass(ClassIndex.INDEX_ID, cls.override, cls)
        }
    }

    final void storeClass(ID<String, List<SenchaIndexData>> index, String key, ExtJSClass cls) {
        // Prefers the offset of the class-name literal and falls back to the declaration; if both
        // are absent, nothing is stored. The type string is always the class name, whatever the
        // key.
        JSElement element = (cls.classNameLiteral ? (JSElement) cls.classNameLiteral : cls.declaration)
        if (element) {
            storeAdditionalData(index.toString(), key, new SenchaIndexData([offset: element.textOffset, typeString: cls.name, isPrivate: cls.isPrivate]))
        }
    }

    private void indexView(ExtJSClass cls) {
        // Keyed by the controller name, so a view can be found from its controller.
        String key = cls.controller
        if (key != null) {
            storeClass(ViewIndex.INDEX_ID, key, cls)
        }
    }

    private void indexStoreOrModel(ExtJSClass cls) {
        // Ext.* classes are never indexed as models or stores.
        if (isFrameworkClass(cls)) {
            return
        }
        String parentClass = cls.parentClassName
        // Only direct subclasses match, because the parent name is compared exactly; a subclass of
        // a custom model is not indexed here.
        if ("Ext.data.Model" == parentClass) {
            storeClass(ModelIndex.INDEX_ID, cls.name, cls)
        } else if ("Ext.data.Store" == parentClass) {
            // A store subclass is keyed by its storeId config and is skipped when it has none.
            String storeId = cls.getConfig("storeId")
            if (storeId) {
                storeClass(StoreIndex.INDEX_ID, storeId, cls)
            }
        }
    }

    private void indexByAlias(ExtJSClass cls) {
        Collection<String> aliases = cls.aliases
        if (aliases != null) {
            for (String alias : aliases) {
                // For example, "viewmodel.main" splits into prefix "viewmodel".
                String[] parts = alias.split("\\.")
                if (parts.length < 1) {
                    continue
                }
                String prefix = parts[0]
                // Ext.* classes with a controller, viewmodel or model alias are skipped entirely,
                // including the general alias index.
                if (cls.name.startsWith('Ext.') && SKIP_INDEXING_OF_FRAMEWORK_CLASSES_FOR.contains(prefix)) {
                    continue
                }
                storeClass(AliasIndex.INDEX_ID, alias, cls)
                ID index = INDEXES_BY_ALIAS[prefix]
                if (index) {
                    // Strips the prefix, so "viewmodel.main" is also filed under "main" in the
                    // view model index.
                    storeClass(index, alias.replace(prefix + '.', ''), cls)
                }
            }
        }
    }

    private void indexByXtype(ExtJSClass cls) {
        Collection<String> xtypes = cls.xtypes
        if (xtypes != null) {
            for (String type : xtypes) {
                // An xtype 'grid' is stored as the alias "widget.grid", the same key form that
                // alias entries use.
                storeClass(AliasIndex.INDEX_ID, "widget." + type, cls)
            }
        }
    }

    private boolean isFrameworkClass(final ExtJSClass cls) {
        // The test rests on the "Ext." name prefix alone.
        return cls.name.startsWith("Ext.")
    }

}
