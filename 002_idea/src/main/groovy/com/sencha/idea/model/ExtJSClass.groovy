/*
 * Models one Ext class, reading its declaration's config object literal and doc comment to report
 * its name, parent, mixins, aliases, xtypes and config values. Ancestry is resolved by name
 * through SenchaIndexUtil lookups and walked depth-first into an ordered set, with Ext.Base added
 * as an implicit root. findAllProperties fills three lazily built member maps by scanning every
 * file of every ancestor, root first, so a subclass's declarations overwrite inherited ones of the
 * same name. getConfigs caches the flattened config map in _config until clearConfigCache runs.
 */
package com.sencha.idea.model

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.index.ViewIndex
import com.sencha.idea.util.ExpressionUtil
import com.sencha.idea.util.PsiUtil
import com.sencha.idea.util.ReferenceCrawler
import com.sencha.idea.util.ViewControllerFinder
import com.sencha.idea.util.ViewModelFinder

/**
 *
 * Represents an Ext class declaration
 *
 * Since Ext classes can be created several ways (with <code>Ext.define</code>, with <code>Ext.extend</code>),
 * the declaration can be a <code>JSCallExpression</code> or a <code>JSDocComment</code>. The actual definition
 * of the class, i.e. the entity that stored methods, properties, configs, is represented by the
 * <code>JSObjectLiteralExpression</code> <code>configObject</code>.
 */
class ExtJSClass {

    String name
    String override
    List<PsiFile> files
    JSElement declaration
    JSObjectLiteralExpression configObject
    JSLiteralExpression classNameLiteral
    /**
     * Config-object properties keyed by name, built by getConfigs and merged with instanceConfig
     * and nested config objects.
     */
    private Map<String, JSProperty> _config
    /**
     * Read by storeProperty and createGetterAndSetter to send members into the static map instead
     * of the instance map.
     */
    boolean singleton = false
    boolean isPrivate = false

    /**
     * These three maps stay null until findAllProperties first runs; _configs holds Config
     * entries, the other two hold instance and static members.
     */
    protected Map<String, AbstractProperty> _instanceProperties
    protected Map<String, AbstractProperty> _staticProperties
    protected Map<String, AbstractProperty> _configs

    String typeProperty
    /**
     * Set only as a side effect of findAllProperties: true when Ext.app.ViewModel is this class or
     * one of its ancestors.
     */
    boolean viewModelSubclass
    /**
     * When set, it takes priority over the extend config in getParentClassName.
     */
    String extendsTagValue

    /**
     *
     * If this class is the result of an {@link #extend} request, this will contain all configs
     * that should be applied to the eventual class
     */
    JSObjectLiteralExpression instanceConfig

    /**
     * Returns the text before the first dot, e.g. 'MyApp.view.Main' gives 'MyApp'; a name with no
     * dot comes back whole, and a null or empty name gives null.
     */
    static String getEnclosingPackage(String className) {
        if (!className) { return null }

        String[] parts = className.split('\\.')
        // split drops trailing empty strings, so a name made only of dots yields an empty array
        // and null.
        if (parts.length == 0) {
            return null
        }
        else {
            return parts[0]
        }
    }

    Project getProject() {
        return declaration.project
    }

    String getPackage() { return name ? getEnclosingPackage(name) : null }

    String getParentClassName() {
        // getConfig also accepts an object literal and reads its type property as the parent name.
        return extendsTagValue ?: getConfig('extend')
    }

    /**
     * Gets the based xtypes for this class by reading the <code>xtypes</code> config or inspected
     * the aliases. Multiple xtypes can be returned for a given class.
     */
    Collection<String> getXtypes() {
        // An xtype config, scalar or array, wins; an empty result is falsy, so the aliases are
        // then used, e.g. 'widget.grid' gives 'grid' and 'store.bar' is dropped.
        return getArrayConfig('xtype') ?: aliases.findResults {
            it.startsWith('widget.') ? it.replace('widget.', '') : null
        }
    }

    /**
     * Gets all Ext aliases (e.g. <code>widget.foo</code> or <code>store.bar</code>  for this class.
     */
    Collection<String> getAliases() { return getArrayConfig('alias') ?: [] }


    /**
     * Gets an ExtJSClass representing the parent class
     */
    ExtJSClass findParentClass() {
        String parentName = getParentClassName()
        // Null when no parent name is known or the index has no class by that name.
        parentName == null ? null : SenchaIndexUtil.findClass(declaration.project, parentName)
    }

    /**
     * Searches the flattened map, so children of nested config objects are found as well.
     */
    JSProperty getConfigElement(String name) { return getConfigs()[name] }

    /**
     * Finds all ancestor classes of this class.
     *
     * @param includeThisClass Set to true to include this instance in the collection returned
     * @return An ordered set of classes which includes all ancestors and possibly this class
     */
    Set<ExtJSClass> findAncestorClasses(boolean includeThisClass) {
        // Insertion order puts roots first and this class last; visited stops recursion on cycles
        // and on mixins shared by several ancestors.
        LinkedHashSet classes = new LinkedHashSet()
        LinkedHashSet visited = new LinkedHashSet()
        addClassAndAncestors(this, classes, visited)

        if (!includeThisClass) {
            // Removal goes through equals, which compares names only.
            classes.remove(this)
        }

        return classes
    }

    boolean extendsClass(String className, boolean includeThisClass) {
        // Matching is by class name only.
        findAncestorClasses(includeThisClass).find { ExtJSClass cls -> className == cls.name } != null
    }

    /**
     * Gets an ordered list of all alternate names for this class. An alternate name is one which
     * this class maybe requested by, but is not the primary or canonical name for the class.
     *
     * @return An ordered list of alternate names. If no alternate
     * names exist, an empty list is returned.
     */
    List<String> getAlternateNames() {
        List list = new LinkedList()

        // alternateClassName may be a single string or an array of strings; each is unquoted into
        // the list.
        JSProperty prop = getConfigs()['alternateClassName']
        JSExpression value = prop?.value
        //get the value of "alternateClassName" if specified in the class declaration
        if (value instanceof JSArrayLiteralExpression) {
            value.expressions.each {
                list << PsiUtil.getQuotedValue(it)
            }

        }
        else if (value instanceof JSLiteralExpression) {
            list << PsiUtil.getQuotedValue(value)
        }

        //get the value of "@alternateClassName" if it specified in the doc comment
        JSDocComment comment = findClassDocComment()
        def tags = comment?.tags
        // Only the first alternateClassName tag that yields a name is used, and it is appended
        // after any config values.
        String fromTag = tags?.findResult {
            it.name == 'alternateClassName' ? PsiUtil.getDocPropertyName(it) : null
        }

        if (fromTag) {
            list << fromTag
        }

        return list
    }

    private static void addClassAndAncestors(ExtJSClass cls, Set<ExtJSClass> classes, Set<ExtJSClass> visited) {
        // Set.add returns false for a class already seen, which ends the recursion.
        if (!visited.add(cls)) { return }

        LinkedHashSet parents = new LinkedHashSet()

        //add parent class
        ExtJSClass parentClass = cls.findParentClass()
        if (parentClass) {
            parents << parentClass
        }

        //implicitly add Ext.Base as the root ancestor
        if ((classes.isEmpty() && PsiUtil.isExtDefine(cls.declaration)) || cls.configObject) {
            ExtJSClass extBase = SenchaIndexUtil.findClass(cls.declaration.project, "Ext.Base")
            if (extBase) {
                classes << extBase
            }
        }

        // Parents recurse before this class is added, so each ends up ahead of it in the order.
        parents.each { addClassAndAncestors(it, classes, visited) }

        //add mixins after parent classes
        cls.findMixinClasses().each { addClassAndAncestors(it, classes, visited) }

        // Added last, after all its ancestors and mixins.
        classes << cls
    }

    List<String> getMixins() {
        List list = new LinkedList()

        JSProperty mixinsProp = getConfigs()['mixins']
        if (mixinsProp) {
            //get values of mixins declared with the "mixins" property in the config
            JSExpression value = mixinsProp.value
            // The object form reads each property through PsiUtil.getQuotedValue; the array form
            // unquotes each element's raw text.
            if (value instanceof JSObjectLiteralExpression) {
                value.properties.each {
                    list << PsiUtil.getQuotedValue(it)
                }
            }
            else if (value instanceof JSArrayLiteralExpression) {
                value.expressions.each {
                    list << StringUtil.unquoteString(it.text)
                }
            }
        }

        //get values of mixins declared with the "@mixin" tag in the doc comment
        JSDocComment docComment = findClassDocComment()
        if (docComment) {
            list.addAll(
                    docComment.tags
                            .findAll { it.name.startsWith('mixin') }
                            .findResults { PsiUtil.getDocPropertyName(it) }
            )
        }

        return list
    }

    private JSDocComment findClassDocComment() {
        if (declaration instanceof JSDocComment) {
            return declaration
        }
        else if (declaration) {
            // For a call declaration, the class comment is the nearest preceding sibling of
            // JSDocComment type.
            return PsiTreeUtil.getPrevSiblingOfType(declaration, JSDocComment)
        }
        else {
            return null
        }
    }

    private Set<ExtJSClass> findMixinClasses() {
        // Names missing from the index are dropped; classNameLiteral must be set here because its
        // project is used for the lookup.
        return new HashSet(getMixins().findResults { SenchaIndexUtil.findClass(classNameLiteral.project, it) })
    }

    Map<String, AbstractProperty> findProperties(Map criteria) {
        // Defaults are written back into the caller's map; membersFor also adds isStatic before
        // the filter reads it.
        criteria.fromThisClass = criteria.get('fromThisClass') != null ? criteria.get('fromThisClass') : true
        criteria.excludeFrameworkProperties = criteria.get('excludeFrameworkProperties') ?: false
        // With no types given the set is empty and the type check below rejects every member.
        Set types = new HashSet(criteria.get('types') ?: [])
        // Access defaults to public only, e.g. protected members appear only when Access.PROTECTED
        // is listed.
        Set access = new HashSet(criteria.get('access') ?: [Access.PUBLIC])

        Map results = membersFor(criteria).findAll { name, prop ->
            Access effectiveAccess = prop.effectiveAccess
            // A private member is seen only from the class that declares it, whatever access was
            // requested.
            if (prop.declaringClass != this.getName() && effectiveAccess == Access.PRIVATE) {
                return false
            }
            else if (!access.contains(effectiveAccess)) {
                return false
            }
            else if (!criteria.get('fromThisClass') && (this.getName() == prop.declaringClass)) {
                return false
            }
            else if (criteria.get('isStatic') != prop.isStatic) {
                return false
            }
            else if (!types.contains(prop.class)) {
                return false
            }
            else if (criteria.get('excludeFrameworkProperties') && prop.declaringClass?.startsWith('Ext.')) {
                return false
            }
            else {
                return true
            }
        }

        return results
    }

    private Map<String, AbstractProperty> membersFor(Map criteria) {
        // Runs before the filter closure in findProperties, so isStatic is always a boolean there.
        criteria.isStatic = criteria.get('isStatic') ?: false
        findAllProperties()
        Class[] types = criteria.get('types')
        // If Config is among the requested types, only the config map is searched, even when other
        // types are listed too.
        if (Config in types) {
            return _configs
        }
        return criteria.get('isStatic') ? _staticProperties : _instanceProperties
    }

    /**
     * Lookup order is configs, then instance members, then static members; the first hit wins.
     */
    AbstractProperty findProperty(String name) {
        findAllProperties()
        AbstractProperty property = _configs[name]
        if (property) {
            return property
        }
        else {
            return _instanceProperties[name] ?: _staticProperties[name]
        }
    }

    protected void findAllProperties() {
        // A non-empty instance map means the scan already ran; an empty one is falsy, so the scan
        // repeats on each call.
        if (_instanceProperties) {
            return
        }

        _instanceProperties = [:]
        _staticProperties = [:]
        _configs = [:]
        // Root-first iteration lets each subclass replace inherited entries of the same name in
        // storeProperty.
        Set classes = findAncestorClasses(true)
        viewModelSubclass = classes.find { ExtJSClass it -> it.name == 'Ext.app.ViewModel' } != null

        for (ExtJSClass cls: classes) {
            for (PsiFile file: cls.files) {
                addPropertiesFrom(file, cls)
            }

            // Known configs and instanceConfig members come after the file scan of the same class,
            // so they override what its files declared.
            addKnownProperties(cls)
            addInstanceProperties(cls)
        }

        //the constructor is not listed as an instance property
        _instanceProperties.remove('constructor')
    }

    private void addInstanceProperties(ExtJSClass cls) {
        if (cls.instanceConfig) {
            for (JSProperty propEl in cls.instanceConfig.properties) {
                AbstractProperty prop = PropertyFactory.fromProperty(propEl, cls)
                if (prop) {
                    // The '__instance' marker keeps these members from being attributed to cls,
                    // which affects the fromThisClass and private filters in findProperties.
                    prop.declaringClass = '__instance'
                    storeProperty(prop)
                }
            }
        }
    }

    private void addKnownProperties(ExtJSClass cls) {
        // These entries go straight into _configs, bypassing storeProperty, so no accessors are
        // generated and nothing is merged from earlier entries.
        KnownTypes.CONFIGS[cls.name]?.each {
            _configs[it.name] = it
        }
    }

    private List<PsiElement> findRootElements(PsiFile file, ExtJSClass cls) {
        List list = new LinkedList()
        // Collects the elements that wrap this class's definition in the file; definesMemberOf
        // later accepts untagged members only if they sit inside one of them.
        file.accept(new JSRecursiveElementVisitor() {

            @Override
            void visitJSDocTag(JSDocTag tag) {
                if (tag.name == 'class' && cls.name == tag.value?.text) {
                    // The parent of the enclosing doc comment carrying '@class' with this class's
                    // name is taken as the wrapper.
                    list << PsiTreeUtil.getParentOfType(tag, JSDocComment).parent
                }
                super.visitJSDocTag(tag)
            }

            @Override
            void visitJSCallExpression(JSCallExpression call) {
                if (PsiUtil.isExtDefine(call, cls.name) || PsiUtil.isOverrideFor(call, cls.name) || PsiUtil.isApplyTo(call, cls.name)) {
                    list << call
                }
                super.visitJSCallExpression(call)
            }

            @Override
            void visitJSAssignmentExpression(JSAssignmentExpression assignmentExpression) {
                String assignment = assignmentExpression?.definitionExpression?.expression?.text
                if (assignment) {
                    if (assignment == cls.name || (assignment.startsWith(cls.name) &&
                            assignment.replace(cls.name, '') ==~ '^\\.[a-z][^\\.]+$')) {
                        // The assignment's parent is kept, so members declared inside the
                        // assignment fall under it for the ancestor check.
                        list << assignmentExpression.parent
                    }
                }
                super.visitJSAssignmentExpression(assignmentExpression)
            }
        })

        return list
    }

    private void addPropertiesFrom(PsiFile file, ExtJSClass cls) {
        List rootElements = findRootElements(file, cls)
        // Comments consumed by a property in the first pass are skipped in the second, so a
        // commented property is not stored twice.
        Set visitedComments = new HashSet()

        //first pass: we walk the tree looking for properties
        // we handle properties and doc comments separately to avoid duplicates
        file.accept(new JSRecursiveElementVisitor() {
            @Override
            void visitJSProperty(JSProperty prop) {
                AbstractProperty property = PropertyFactory.fromProperty(prop, cls)
                if (property && definesMemberOf(property, rootElements, cls)) {
                    storeProperty(property)
                    if (property.docComment) {
                        visitedComments << property.docComment
                    }
                }

                //don't descend into the "deprecated" property
                if (prop.name != 'deprecated') {
                    super.visitJSProperty(prop)
                }
            }
        })

        //in a second pass, we walk the tree again, looking for doc comments not attached to a property
        file.accept(new JSRecursiveElementVisitor() {
            @Override
            void visitJSDocComment(JSDocComment comment) {
                if (!visitedComments.contains(comment)) {
                    AbstractProperty property = PropertyFactory.fromDocComment(comment, cls, false)
                    if (property && definesMemberOf(property, rootElements, cls)) {
                        if (!property.name) {
                            //if name is null, get it from the commented assignment
                            property.name = PropertyFactory.nameFromCommentedAssignment(comment)
                        }

                        if (!property.name && property.aliasOf) {
                            // The greedy pattern strips everything up to the last '#', e.g. an
                            // aliasOf of 'Ext.Foo#bar' gives 'bar'.
                            property.name = property.aliasOf.replaceAll('.*#', '')
                        }

                        // Comments that still yield no name are dropped.
                        if (property.name) {
                            storeProperty(property)
                        }
                    }
                }
                super.visitJSDocComment(comment)
            }
        })
    }

    private void storeProperty(AbstractProperty property) {
        // A removed member is skipped outright; an inherited entry of the same name stays in
        // place.
        if (property.removed) {
            return
        }

        Map properties = null
        if (property instanceof Config) {
            properties = _configs
        }
        else if (property.isStatic || singleton) {
            //if this is a singleton, and the static flag was explicitly removed
            //OR if this property is inheritable, OR if this property was explicitly
            //set in this class, add it
            if ((singleton && !property.isStatic) || property.inheritable || property.declaringClass == name) {
                property.isStatic = true
                properties = _staticProperties
            }
        }
        else {
            properties = _instanceProperties
        }

        // Accessors are generated before the null-map check, so they are created even when the
        // property itself is discarded.
        if (property.hasGetterAndSetter && (property instanceof Config || property instanceof Property)) {
            createGetterAndSetter(property)
        }

        if (null != properties) {
            AbstractProperty existing = properties[property.name]
            if (existing) {
                // The first-seen declaration is carried forward, so an overriding entry still
                // points at the ancestor's declaration; a missing access is also inherited.
                property.declaration = existing.declaration
                if (!property.access) {
                    property.access = existing.access
                }

                //a subsequent declaration doesn't necessarily have to mark the element as deprecated
                if (existing.isDeprecated() && property.docComment == null) {
                    property.deprecated = existing.isDeprecated()
                }

                property.hasGetterAndSetter = property.hasGetterAndSetter ?: existing.hasGetterAndSetter
            }

            // A member without a name is stored under its aliasOf value.
            if (!property.name) {
                property.name = property.aliasOf
            }

            properties[property.name] = property
        }
    }

    private void createGetterAndSetter(AbstractProperty property) {
        // For a property 'title' this produces 'getTitle' and 'setTitle'.
        String capitalized = StringUtil.capitalize(property.name)
        String getter = 'get' + capitalized
        String setter = 'set' + capitalized
        Access access = property.access ?: Access.PUBLIC

        //add getter and setter unless they are already declared by the same class
        Map properties = singleton ? _staticProperties : _instanceProperties
        AbstractProperty existingGetter = properties[getter]
        AbstractProperty existingSetter = properties[setter]

        // An accessor declared by the same class is kept; one inherited from another class is
        // replaced by the generated one.
        if (existingGetter == null || existingGetter.declaringClass != property.declaringClass) {
            Method method = new Method()
            method.name = getter
            method.type = property.type
            method.declaringClass = property.declaringClass
            method.deprecated = property.deprecated
            method.declaration = property.declaration
            method.access = access
            method.accessor = true
            method.isStatic = singleton

            properties.put(getter, method)
        }

        if (existingSetter == null || existingSetter.declaringClass != property.declaringClass) {
            Map params = new HashMap()
            Param param = new Param()
            param.name = property.name
            param.type = property.type
            params[property.name] = param

            Method method = new Method()
            method.name = setter
            // The setter has no return type and one parameter named and typed after the property.
            method.type = null
            method.declaringClass = property.declaringClass
            method.deprecated = property.deprecated
            method.declaration = property.declaration
            method.params = params
            method.access = access
            method.accessor = true
            method.isStatic = singleton

            properties.put(setter, method)
        }
    }

    private boolean definesMemberOf(AbstractProperty property, List<PsiElement> contexts, ExtJSClass cls) {
        // An explicit member tag decides alone: a match accepts and any other value rejects.
        if (property.member == cls.name) {
            return true
        }
        else if (property.member == null) {
            //in the case of a class declared as "ClassName.js", the file scope itself acts as the wrapper
            if (property.declaration.containingFile.name == "${cls.name}.js".toString()) {
                return true
            }
            else {
                //properties with no member must be within the context of a
                //class declaration to be considered a member of this class

                return contexts.find {
                    // isAncestor with strict set to false also counts the root element itself as
                    // containing the declaration.
                    PsiTreeUtil.isAncestor(it, property.declaration, false)
                } != null
            }
        }
        else {
            return false
        }
    }

    Collection<String> getControllerAliases() {
        // Each alias with the 'controller.' prefix yields a controller name, e.g.
        // 'controller.main' gives 'main'; other aliases are dropped.
        return getAliases().findResults {
            it.startsWith('controller.') ? it.replace('controller.', '') : null
        }
    }

    ReferencesObject createReferencesObject() {
        return new ReferenceCrawler(this).findReferences()
    }

    ExtJSClass getViewClass() {
        // Only the first controller alias is used to look up a class in ViewIndex.
        return controllerAliases.isEmpty() ? null : SenchaIndexUtil.findClassBy(
                declaration.project, ViewIndex.INDEX_ID, controllerAliases.first(), this
        )
    }

    Map<String, Event> findEvents() {
        Map events = [:]

        // Root-first iteration means a subclass event replaces an inherited one with the same
        // name.
        for (ExtJSClass cls: findAncestorClasses(true)) {
            for (PsiFile file: cls.files) {
                file.accept(new JSRecursiveElementVisitor() {
                    @Override
                    void visitJSDocComment(JSDocComment comment) {
                        // Only comments carrying an '@event' tag become events; Event.from may
                        // still reject them.
                        JSDocTag eventTag = comment.tags.find { it.name == 'event' }
                        if (eventTag) {
                            Event event = Event.from(comment, cls)
                            if (event) {
                                events[event.name] = event
                            }
                        }
                        super.visitJSDocComment(comment)
                    }
                })
            }
        }

        return events
    }

    JSExpression getRequiresArray() { return getConfigElement('requires')?.value }

    JSExpression getUsesArray() { return getConfigElement('uses')?.value }

    String getController() {
        return getConfig('controller')
    }

    String getViewModel() {
        return getConfig('viewModel')
    }

    // The view controller and view model classes found from this class's body: its own config,
    // then the containers that use the class, then its parents.
    ExtJSClass findControllerClass() {
        configObject ? new ViewControllerFinder(configObject, this).find() : null
    }

    ExtJSClass findViewModelClass() {
        configObject ? new ViewModelFinder(configObject, this).find() : null
    }

    /**
     * An object literal yields its type property, e.g. viewModel: {type: 'main'} gives 'main'; a
     * literal yields its unquoted value; any other expression gives null.
     */
    String getConfig(String property) {
        JSProperty prop = getConfigs()[property]
        JSExpression val = prop?.value
        if (val instanceof JSObjectLiteralExpression) {
            JSProperty type = val.findProperty('type')
            return type != null ? PsiUtil.getQuotedValue(type) : null
        }
        else if (val instanceof JSLiteralExpression) {
            return PsiUtil.getQuotedValue(prop)
        }
        else {
            return null
        }
    }

    Object evaluate(String property) {
        if (property == null) {
            return null
        }

        return ExpressionUtil.toObject(valueOf(property))
    }

    JSExpression valueOf(String property) {
        // The order is reversed so this class is searched first, then its nearest ancestors; the
        // first non-null value wins.
        List classes = new ArrayList(findAncestorClasses(true))
        Collections.reverse(classes)
        return classes.findResult { it?.getConfigs()[property]?.value }
    }

    Map<String, JSExpression> getAllConfigs() {
        Map result = new HashMap()
        // Root-first iteration lets subclass values overwrite inherited ones of the same key.
        for (ExtJSClass cls: findAncestorClasses(true)) {
            cls.configs.each { k, v -> result[k] = v.value }
        }

        return result
    }

    /**
     * Gets the values of a config that is expected to be an array of strings. If the config is not
     * defined in the class, null will be returned.
     * <p>
     * If the config is defined, but it is not set to an array, the value will automatically
     * be placed into an array.
     * </p>
     *
     * @param property The config to examine
     * @return a list of string values, or null
     */
    List<String> getArrayConfig(String property) {
        JSProperty prop = getConfigs()[property]
        if (prop != null) {
            JSExpression val = prop.value

            if (val instanceof JSObjectLiteralExpression) {
                JSProperty type = val.findProperty('type')
                // An object literal config is read through its type property, and without one null
                // is returned.
                return type ? [PsiUtil.getQuotedValue(type)] : null
            }
            else if (val instanceof JSArrayLiteralExpression) {
                List values = val.expressions.collect { PsiUtil.getQuotedValue(it) }
                // Non-string elements become null and are removed, so an array can come back
                // empty.
                values.removeAll([null])
                return values
            }
            else if (val instanceof JSLiteralExpression) {
                return [PsiUtil.getQuotedValue(prop)]
            }
        }

        return null
    }

    private Map<String, JSProperty> getConfigs() {
        // Built from configObject first, then instanceConfig entries overwrite same-named ones; an
        // empty map is falsy, so it is rebuilt on each call.
        if (!_config) {
            _config = (configObject?.properties?.collectEntries {
                [it.name, it]
            }) ?: [:]

            if (instanceConfig) {
                for (JSProperty prop in instanceConfig.properties) {
                    _config[prop.name] = prop
                }
            }
        }

        // Runs on every call, not only when the cache is built: children of each nested config
        // object named in PropertyFactory.CONFIG_PROPERTIES are lifted to the top level,
        // overwriting same-named entries.
        if (_config) {
            for (configName in PropertyFactory.CONFIG_PROPERTIES) {
                JSObjectLiteralExpression childConfig = PsiUtil.coerce(
                        _config[configName]?.value,
                        JSObjectLiteralExpression
                )

                if (childConfig) {
                    for (JSProperty prop in childConfig.properties) {
                        _config[prop.name] = prop
                    }
                }
            }
        }

        return _config
    }

    /**
     * Like Ext.extend, this will create a new definition with this class as the parent.
     * Unlike Ext.extend, a new constructor is not created.
     *
     * @param config The config to apply the new class definition
     * @return The ExtJSClass representing the subclass
     */
    ExtJSClass extend(JSObjectLiteralExpression config) {
        // The result is the index lookup for this class's own name; getConfigs merges the new
        // instanceConfig only once its _config cache is empty.
        ExtJSClass cls = SenchaIndexUtil.findClass(project, name, true)
        cls.instanceConfig = config
        return cls
    }

    /**
     * Only _config is reset; the member maps filled by findAllProperties are left as they are.
     */
    void clearConfigCache() { _config = null }

    @Override
    int hashCode() { return name != null ? name.hashCode() : super.hashCode() }

    @Override
    boolean equals(Object obj) {
        if (obj instanceof ExtJSClass) {
            ExtJSClass cls = (ExtJSClass) obj
            // Identity rests on the name alone; a class with a null name equals no other object.
            return (name != null) && name.equals(cls.name)
        }

        return false
    }

    @Override
    String toString() { return "class: ${name}" }
}
