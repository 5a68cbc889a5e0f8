/*
 * Supplies IntelliJ code completion for Sencha Ext JS code inside JavaScript files.
 * fillCompletionVariants checks the license and the language, then tries each Sencha reference
 * kind in a fixed order. The first kind that yields a reference adds its variants and stops the
 * result, so every later step is skipped. If none matched, it offers enum values for a property's
 * value, then config, method or property names chosen by findPropertiesAtPosition from where the
 * caret sits. addAll turns those into prioritized lookup elements and resolves aliases through
 * getAliasedProperty, sharing one class cache per call.
 */
package com.sencha.idea.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.Language
import com.intellij.lang.ecmascript6.psi.ES6Property
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.application.AccessToken
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiUtilCore
import com.sencha.idea.LicenseValidator
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.AbstractProperty
import com.sencha.idea.model.Access
import com.sencha.idea.model.Config
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.KnownTypes
import com.sencha.idea.model.Method
import com.sencha.idea.model.Property
import com.sencha.idea.reference.AliasReference
import com.sencha.idea.reference.BindReference
import com.sencha.idea.reference.ClassReference
import com.sencha.idea.reference.ControllerMethodReference
import com.sencha.idea.reference.CssReference
import com.sencha.idea.reference.EventReference
import com.sencha.idea.reference.ModelFieldReference
import com.sencha.idea.reference.MvcReference
import com.sencha.idea.reference.SenchaReferenceBase
import com.sencha.idea.reference.StoreReference
import com.sencha.idea.reference.ViewComponentReference
import com.sencha.idea.util.PsiUtil
import com.sencha.idea.util.TypeInferencer
import groovy.transform.PackageScope

public class SenchaCompletionContributor extends CompletionContributor {

    /**
     * Lookup elements with a higher priority sort first, so the two priorities below rank Sencha
     * items above local-scope items, which reach at most this value.
     */
    static int LOCAL_SCOPE_MAX_PRIORITY = Priority.maxPriority

    /**
     * Set by completeWithVariants to the reference whose variants were just added, or null when
     * that reference is not a SenchaReferenceBase.
     */
    SenchaReferenceBase completingReference

    private static SenchaCompletionContributor INSTANCE

    public static final int NORMAL_PRIORITY = LOCAL_SCOPE_MAX_PRIORITY + 2
    /**
     * One below NORMAL_PRIORITY, so a deprecated item sorts after a live one of the same name but
     * still above local-scope items.
     */
    public static final int DEPRECATED_PRIORITY = LOCAL_SCOPE_MAX_PRIORITY + 1

    public SenchaCompletionContributor() {
        // getInstance returns the most recently constructed contributor, and null before any
        // exists.
        INSTANCE = this
    }

    public static SenchaCompletionContributor getInstance() {
        return INSTANCE
    }

    @Override
    public void fillCompletionVariants(final CompletionParameters parameters,
                                       final CompletionResultSet result) {

        // Without a valid license no variants are added at all.
        if (!LicenseValidator.instance.isValid()) return

        // isKindOf also accepts languages derived from JavaScript; the language is read at the
        // caret offset, not from the file type.
        if (!(getElementLanguage(parameters).isKindOf(JavascriptLanguage.INSTANCE))) return
        // The parent of the caret's leaf token, such as a reference expression or a property;
        // every later step works from this element.
        PsiElement position = parameters.position.parent

        if (parameters.isAutoPopup() && position instanceof JSProperty) {
            // Auto-popup completion doesn't look inside a JSProperty.
            return
        }

        ScopeUtil.withScope(position) {
            PsiElement inElement = position.parent
            // The enclosing Ext class is looked up from the grandparent of the caret token and may
            // be null outside a class definition.
            ExtJSClass cls = PsiUtil.getContainingClass(inElement)

            // Each call stops the result once a reference is found, so the order of these lines
            // sets which reference kind wins when several apply.
            if (!result.isStopped()) completeWithVariants(result, ClassReference.create(position, cls))
            if (!result.isStopped()) completeWithVariants(result, MvcReference.create(position, cls))
            if (!result.isStopped()) completeWithVariants(result, BindReference.create(position))
            if (!result.isStopped()) completeWithVariants(result, StoreReference.create(position, cls))
            if (!result.isStopped()) completeWithVariants(result, AliasReference.create(position, cls))
            if (!result.isStopped()) completeWithVariants(result, EventReference.create(position, cls))
            if (!result.isStopped()) completeWithVariants(result, ControllerMethodReference.create(position, cls))
            // Unlike the other kinds, the CSS reference is built from the grandparent element
            // rather than from position.
            if (!result.isStopped()) completeWithVariants(result, CssReference.create(inElement))
            if (!result.isStopped()) completeWithVariants(result, ViewComponentReference.create(position, cls))
            if (!result.isStopped()) completeWithVariants(result, ModelFieldReference.create(position, cls))

            // Property values are only completed when no reference above matched.
            if (!result.isStopped()) completePropertyValue(result, position, cls)

            // Name completion runs last and is skipped whenever an enum value list above was
            // offered.
            if (!result.isStopped()) completeProperty(parameters, result, position, cls)
        }
    }

    @PackageScope
    final void completePropertyValue(CompletionResultSet result, PsiElement position, ExtJSClass thisClass) {
        // Applies only when the caret's element sits directly under a JSProperty, that is, in the
        // property's value.
        JSProperty propertyEl = PsiUtil.coerce(position.parent, JSProperty)
        if (!propertyEl) return

        // The nearest enclosing object literal is used to infer which class the literal
        // configures.
        JSObjectLiteralExpression obj = PsiTreeUtil.getParentOfType(propertyEl, JSObjectLiteralExpression)
        if (!obj) return

        ExtJSClass cls = TypeInferencer.inferClass(obj, thisClass)
        if (!cls) return

        // The property is found by the key's name on the inferred class, including inherited
        // members as findProperty resolves them.
        AbstractProperty property = cls.findProperty(propertyEl.name)
        if (!property) return

        // Enum lists are keyed by declaring class and name joined with '#', for example
        // 'Ext.Foo#layout' for a layout config declared on Ext.Foo.
        List variants = KnownTypes.ENUMS["${property.declaringClass}#${property.name}".toString()]
        if (variants) {
            for (String value in variants) {
                result.addElement(PrioritizedLookupElement.withPriority(LookupElementBuilder
                        .create(value)
                        .withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER).withIcon(SenchaIcon.SMALL)
                        .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                        NORMAL_PRIORITY))
            }

            // The result stops only when an enum list exists; otherwise name completion still
            // runs.
            result.stopHere()
        }
    }

    private void completeWithVariants(CompletionResultSet result, List<? extends PsiReference> refs) {
        // A null or empty list adds nothing and leaves the result open for the next reference
        // kind.
        if (refs && !refs.isEmpty()) {
            // Only the last reference is completed.
            PsiReference reference = refs.last()
            completeWithVariants(result, reference)
        }
    }

    // Typed Object so that a null reference goes to the list form above, which adds nothing.
    private void completeWithVariants(CompletionResultSet result, Object ref) {
        if (ref) {
            completingReference = (ref instanceof SenchaReferenceBase) ? (SenchaReferenceBase) ref : null
            // Any non-null reference stops the result, even when it yields no variants.
            result.addAllElements(ref.variants as List)
            result.stopHere()
        }
    }

    protected void completeProperty(final CompletionParameters parameters,
                                    final CompletionResultSet result,
                                    PsiElement element,
                                    ExtJSClass cls) {
        Map<String, AbstractProperty> properties = findPropertiesAtPosition(parameters, result, cls)

        // A null map means no context matched, for example an unknown class or an unsupported
        // element.
        if (!properties || (properties.isEmpty())) {
            return
        }

        addAll(properties, result, element.project)

        // Inside a property key nothing else should add entries; in other places later
        // contributors may still add theirs.
        if (element instanceof JSProperty) {
            result.stopHere()
        }
    }

    private void addAll(Map<String, AbstractProperty> properties, CompletionResultSet result, Project project) {

        // Cache to look up classes while computing alias variants. Key is the class name, null means
        // there's no class in the index with that name.
        def classCache = new HashMap<String, ExtJSClass>()

        // The return inside the closure skips only this property, acting as continue.
        properties.values().each { AbstractProperty prop ->
            if (prop.hide) return

            // Deprecation and the shown name come from the original entry before alias resolution,
            // so an alias keeps its own name and strikeout while taking the target's declaration,
            // type and insert handler.
            boolean deprecated = prop.isDeprecated()
            int priority = deprecated ? DEPRECATED_PRIORITY : NORMAL_PRIORITY
            String name = prop.name

            prop = getAliasedProperty(prop, properties, classCache, project)

            // With a declaration the element is tied to its PSI, so navigation and documentation
            // reach the target; without one it is a plain string.
            LookupElementBuilder builder = prop.declaration ? LookupElementBuilder.create(prop.declaration, name)
                : LookupElementBuilder.create(name)
            // Configs show their declaring class as type text, while methods and properties show
            // their type.
            result.addElement(PrioritizedLookupElement.withPriority(builder
                .withInsertHandler(InsertHandlers.insertHandlerFor(prop))
                .withTypeText(prop instanceof Config ? prop.declaringClass : prop.type)
                .withPresentableText(name + prop.presentableText)
                .withIcon(SenchaIcon.SMALL)
                .withStrikeoutness(deprecated).withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                priority))

        }
    }

    /**
     * If property is an alias, returns the property it aliases, otherwise the property itself.
     *
     * @param property
     */
    @PackageScope
    final AbstractProperty getAliasedProperty(AbstractProperty property, Map<String, AbstractProperty> properties,
                                       Map<String, ExtJSClass> classCache, Project project) {
        if (!property.aliasOf) return property
        // A value without '#' names a property of the same class; 'Ext.Foo#bar' names property bar
        // declared by class Ext.Foo.
        String[] parts = property.aliasOf.split("#")
        if (parts.length == 1) {
            return (properties[parts[0]] ?: property) // alias to a property in the same class
        } else {
            // alias to another config
            AbstractProperty source = properties[parts[1]]
            // The entry already in the map is reused only when the named class declares it, which
            // avoids an index lookup.
            if (source?.declaringClass == parts[0]) return source
            // We need to lookup source in its own class.

            String className = parts[0]
            // Classes looked up by name are cached, so several aliases to the same class query the
            // index once.
            ExtJSClass cls = classCache[className]
            if (!cls) {
                cls = SenchaIndexUtil.findClass(project, className)
                classCache[className] = cls
            }

            // Falls back to the alias itself when the class or the property cannot be found.
            return cls?.findProperty(parts[1]) ?: property
        }
    }

    private Map<String, AbstractProperty> findPropertiesAtPosition(final CompletionParameters parameters,
                                                                   final CompletionResultSet result,
                                                                   ExtJSClass currentCls) {

        PsiElement position = parameters.position.parent
        ExtJSClass cls
        Map<String, AbstractProperty> properties = null

        // A reference inside an ES6Property is completed as that property.
        if (position instanceof JSReferenceExpression && position.parent instanceof ES6Property) {
            position = position.parent
        }

        if (position instanceof JSProperty || position instanceof ES6Property) {

            // For a property, parent.parent skips the object literal, so this checks whether the
            // literal is a call argument.
            PsiElement parent = position.parent.parent
            if (parent instanceof JSArgumentList) {
                JSArgumentList args = (JSArgumentList) parent
                JSCallExpression method = (JSCallExpression) args.parent
                // In an Ext.define body the names are xtype, the configs of Ext.Class itself, and
                // the protected or public non-static configs the current class inherits.
                if (PsiUtil.isExtDefine(method)) {
                    properties = DEFAULT_CLASS_PROPERTIES
                    // Map plus returns a new map, so the shared default maps are never modified
                    // here or by the put below.
                    properties = properties + getExtClassConfigs(position.project)
                    if (currentCls) {
                        properties = properties + currentCls.findProperties(fromThisClass: false,
                            access: [Access.PROTECTED, Access.PUBLIC], types: [Config], isStatic: false)
                    }
                } else {
                    // Any other call gets xclass plus the non-static configs of the class inferred
                    // from the call.
                    properties = DEFAULT_INSTANCE_PROPERTIES
                    cls = TypeInferencer.inferClass(method, currentCls)
                    if (cls) {
                        properties = properties + cls.findProperties([types: [Config], isStatic: false])
                    }
                }
            } else {
                // Completing a key inside an object literal.
                properties = DEFAULT_INSTANCE_PROPERTIES
                // Here the property's parent is taken to be the object literal that holds it.
                JSObjectLiteralExpression obj = position.parent
                cls = TypeInferencer.inferClass(obj, currentCls)
                if (cls) {
                    properties = properties + cls.findProperties([types: [Config], isStatic: false])
                    // A class with a type property also offers that key as a String config,
                    // replacing any entry of the same name.
                    if (cls.typeProperty) {
                        Config config = new Config()
                        config.setType('String')
                        config.setName(cls.typeProperty)
                        properties[cls.typeProperty] = config
                    }
                }
            }
        } else if (position instanceof JSReferenceExpression) {
            // Member access after a dot offers methods and properties, not configs.
            List types = [Method, Property]
            // Completing a member access on the qualifier of a reference.
            JSReferenceExpression reference = (JSReferenceExpression) position
            cls = TypeInferencer.inferClass(reference.qualifier, currentCls)
            if (cls) {
                List access = [Access.PUBLIC]
                // Members of the enclosing class are also shown when private or protected, for
                // example on this.
                if (cls == currentCls) {
                    access.addAll([Access.PRIVATE, Access.PROTECTED])
                }

                properties = cls?.findProperties(access: access, types: types, isStatic: isStaticUsage(reference))
            }
        }
        // Null when the position matched no case or its class could not be inferred.
        return properties
    }

    /**
     * Look for configs which apply only to Ext.Class.
     */
    private Map<String, AbstractProperty> getExtClassConfigs(Project project) {
        // fromThisClass limits the result to configs declared on Ext.Class itself; an unindexed
        // Ext.Class yields an empty map.
        ExtJSClass extClass = SenchaIndexUtil.findClass(project, "Ext.Class")
        if (extClass) {
            return extClass.findProperties(fromThisClass: true,
                    access: [Access.PROTECTED, Access.PUBLIC], types: [Config], isStatic: false)
        } else {
            return [:]
        }
    }

    /**
     * Returns true if the qualifier of the reference is a reference naming an indexed class.
     * Static access is only through class names.
     */
    private boolean isStaticUsage(JSReferenceExpression reference) {
        PsiElement qualifier = reference.qualifier
        // A call or other expression as the qualifier is always treated as an instance access.
        if (!(qualifier instanceof JSReferenceExpression)) return false

        // For Ext.Foo.bar the qualifier text Ext.Foo is looked up in the class index.
        return SenchaIndexUtil.findClass(reference.project, qualifier.text) != null
    }

    /**
     * Offered only inside Ext.define bodies, where a class declares its xtype.
     */
    public static final Map<String, AbstractProperty> DEFAULT_CLASS_PROPERTIES = [
            xtype: new Config(name: 'xtype', type: 'String/String[]')]

    /**
     * Offered in instance config literals and call arguments, where xclass picks the class to
     * create.
     */
    public static final Map<String, AbstractProperty> DEFAULT_INSTANCE_PROPERTIES = [
            xclass: new Config(name: 'xclass', type: 'String')]

    private static Language getElementLanguage(CompletionParameters parameters) {
        // The PSI language lookup needs a read action; finishing in finally releases the token
        // even when the lookup throws.
        AccessToken read = ReadAction.start()
        try {
            return PsiUtilCore.getLanguageAtOffset(parameters.position.containingFile, parameters.offset)
        } finally {
            read.finish()
        }
    }

}
