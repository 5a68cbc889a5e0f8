/*
 * Works out which ExtJS class a JavaScript PSI element evaluates to, or null when it cannot tell.
 * The static inferClass builds a fresh inferencer for each query, holding the caller's context
 * class and a set of references already followed. classOf dispatches on the element kind, and the
 * private helpers recurse back into it: references are followed to their declarations, object
 * literals to their xtype, xclass or enclosing config property, and calls to a known, documented
 * or factory-derived return type. Class lookups go through SenchaIndexUtil by name or through the
 * alias index, with thisClass passed along to the alias lookups.
 */
package com.sencha.idea.util

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSNewExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSThisExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.index.AliasIndex
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.AbstractProperty
import com.sencha.idea.model.CmdAutoDependency
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.ImplicitClass
import com.sencha.idea.model.KnownTypes
import com.sencha.idea.model.Property
import com.sencha.idea.model.ReferencesObject
import com.sencha.idea.model.Type
import groovy.transform.CompileStatic

@CompileStatic
class TypeInferencer {

    /**
     * Holds the reference expressions already followed during one inference, so a reference that
     * leads back to itself yields null instead of recursing forever; only classOfReference adds to
     * it, and the set never outlives one inferClass call.
     */
    private Set<PsiElement> visited = new HashSet<>()
    /**
     * Context class passed to alias lookups and KnownReturnTypesUtil; a `this` expression is
     * resolved from its containing class instead, not from this field.
     */
    private ExtJSClass thisClass

    private TypeInferencer(ExtJSClass thisClass) {
        this.thisClass = thisClass
    }

    /**
     * Each call gets its own inferencer, so the visited set always starts empty.
     */
    static ExtJSClass inferClass(PsiElement element, ExtJSClass thisClass) {
        return new TypeInferencer(thisClass).classOf(element)
    }

    private ExtJSClass classOf(PsiElement element) {
        if (element == null) {
            return null
        }

        if (element instanceof JSNewExpression) {
            // The class name is the constructor expression's source text, so new Ext.panel.Panel()
            // looks up 'Ext.panel.Panel'.
            return SenchaIndexUtil.findClass(element.project, ((JSNewExpression) element).methodExpression.text)
        }
        if (element instanceof JSImplicitElement) {
            return classOfImplicitElement((JSImplicitElement) element)
        }
        if (element instanceof JSObjectLiteralExpression) {
            //We don't know, try to find the class of the parent object via e.g. method calls
            return determineClassFromObjectLiteral(element as JSObjectLiteralExpression)
        }
        if (element instanceof JSThisExpression) {
            return PsiUtil.getContainingClass(element)
        }
        if (element instanceof JSCallExpression) {
            return getReturnType(element as JSCallExpression)
        }
        if (element instanceof JSProperty) {
            //prefer the type from the doc comment, fall back to the property value
            return SenchaIndexUtil.findClass(element.project, getReturnTypeFromComment(element)) ?:
                classOf((element as JSProperty).value)
        }
        // Assignments and definitions are typed by whatever they are initialized with.
        if (element instanceof JSDefinitionExpression) {
            return classOf((element as JSDefinitionExpression).initializerOrStub)
        }
        // Tested ahead of the JSVariable branch, so a parameter is typed from its annotation
        // rather than from an initializer.
        if (element instanceof JSParameter) {
            return getParameterClass(element as JSParameter)
        }
        if (element instanceof JSVariable) {
            return classOf((element as JSVariable).initializer)
        }
        if (element instanceof JSReferenceExpression) {
            return classOfReference(element as JSReferenceExpression)
        }
        return null
    }

    private ExtJSClass classOfImplicitElement(JSImplicitElement el) {
        // Only class-kind implicit elements are looked up directly by qualified name; any other
        // kind is typed through its PSI parent.
        if (el.type == JSImplicitElement.Type.Class) {
            return SenchaIndexUtil.findClass(el.project, el.qualifiedName)
        } else {
            return classOf(el.parent)
        }
    }

    private ExtJSClass classOfReference(JSReferenceExpression reference) {
        // Set.add returns false when the reference is already present, which breaks reference
        // cycles.
        if (!visited.add(reference)) {
            return null
        }
        // The full dotted text is tried as a class name first, so a reference such as
        // Ext.button.Button resolves without resolving the PSI reference.
        ExtJSClass cls = SenchaIndexUtil.findClass(reference.project, reference.text)
        if (cls) {
            return cls
        }
        PsiElement source = reference.resolve()
        if (source) {
            return classOf(source)
        }

        // When the reference does not resolve, the qualifier's class is inferred and, if it is a
        // ReferencesObject, the member name is looked up in its properties; that property's
        // declaration is treated as an object literal config.
        ExtJSClass qualifierClass = classOf(reference.getQualifier())
        if (qualifierClass instanceof ReferencesObject) {
            ReferencesObject refs = (ReferencesObject) qualifierClass
            Property prop = refs.properties[reference.referencedName]
            return prop ? determineClassFromObjectLiteral((JSObjectLiteralExpression) prop.declaration) : null
        }

        return null
    }

    private ExtJSClass getParameterClass(JSParameter element) {
        JSType type = element.typeDecorator?.type
        // With no type annotation, null is passed as the class name.
        String className = type != null ? type.typeText : null
        return SenchaIndexUtil.findClass(element.project, className)
    }

    private ExtJSClass determineClassFromObjectLiteral(JSObjectLiteralExpression obj) {
        JSProperty parent = PsiUtil.coerce(obj.parent, JSProperty)
        //When using the 2-way binding syntax, e.g. {bind: {...}}, we want to skip the "bind" part and use the outer object
        if ('bind' == parent?.name) {
            obj = (JSObjectLiteralExpression) parent.parent
        }
        // xtype takes precedence over xclass; an xtype of 'grid' is looked up in the alias index
        // as 'widget.grid'.
        String xtype = PsiUtil.getQuotedValue(PsiUtil.findProperty(obj, 'xtype'))
        String xclass = PsiUtil.getQuotedValue(PsiUtil.findProperty(obj, 'xclass'))

        if (xtype) {
            return SenchaIndexUtil.findClassBy(obj.project, AliasIndex.INDEX_ID, 'widget.' + xtype, thisClass)
        } else if (xclass) {
            return SenchaIndexUtil.findClass(obj.project, xclass)
        }
        // The cheap path: the enclosing config property may carry a Cmd auto-dependency that names
        // the class.
        ExtJSClass cls = determineClassFromType(obj)
        if (cls) {
            return cls
        }

        //We failed on the cheap part, let's try to figure out the context, i.e. the parent expression
        JSCallExpression method = PsiUtil.coerce(obj.parent?.parent, JSCallExpression)
        if (method) {
            // A literal passed as the first argument is assumed to be a component config; in any
            // other position the literal takes the type of the call's result.
            if (method.arguments.length > 0 && obj.is(method.arguments[0])) {
                return getComponentClass(obj.project)
            } else {
                return classOf(method)
            }
        }

        return determineClassFromParentProperty(obj)
    }

    private ExtJSClass determineClassFromParentProperty(JSObjectLiteralExpression obj) {
        // getParentOfType skips obj itself, so this finds the property that obj is nested in and,
        // below, the literal that holds that property.
        String name = PsiTreeUtil.getParentOfType(obj, JSProperty)?.name
        if (!name) {
            return null
        }
        JSObjectLiteralExpression parentObj = PsiTreeUtil.getParentOfType(obj, JSObjectLiteralExpression)
        ExtJSClass parentClass = determineClassFromObjectLiteral(parentObj)
        // An ImplicitClass here describes a keyed map whose values are all instances of
        // valueClassName; the value's class inherits the map's typeProperty.
        if (parentClass instanceof ImplicitClass) {
            ImplicitClass implicitClass = (ImplicitClass) parentClass
            if (implicitClass.valueClassName) {
                ExtJSClass result = SenchaIndexUtil.findClass(obj.project, implicitClass.valueClassName)
                result?.typeProperty = implicitClass.typeProperty
                return result
            } else {
                // Without a value class, the implicit class gives no type, so inference moves one
                // more object literal outward.
                return determineClassFromObjectLiteral(PsiTreeUtil.getParentOfType(parentObj, JSObjectLiteralExpression))
            }
        } else if (parentClass) {
            // Members of config and cachedConfig blocks belong to the enclosing class itself.
            if (name in CONFIG_OBJECT_NAMES) {
                return parentClass
            }

            AbstractProperty property = parentClass.findProperty(name)
            if (property) {
                // An auto-dependency is preferred over the property's declared type string.
                ExtJSClass cls = determineClassFromCmdAutoDependency(property, parentClass)
                if (cls) {
                    return cls
                }

                if (property.type) {
                    return resolvePolymorphicClassName(property.type, obj.project)
                }
                return null
            }

            // last chance, let's see if there is a known type definition for the given property and try to resolve it
            Type knownType = KnownTypes.TYPES['Ext.Class#' + name]
            if (knownType) {
                return SenchaIndexUtil.findClass(obj.project, knownType.name)
            } else {
                return null
            }
        }
        return null
    }

    /**
     * Needs an alias prefix; the type comes from the config's type property, else the declared
     * default, else a default read from the parent class. With a type, prefix 'widget.' and type
     * 'panel' give the alias 'widget.panel'. Keyed objects yield an ImplicitClass carrying the
     * found class as valueClassName. The chosen typeProperty is written onto the returned class
     * object.
     */
    private ExtJSClass determineClassFromCmdAutoDependency(AbstractProperty property, ExtJSClass parentCls, JSObjectLiteralExpression config = null) {
        CmdAutoDependency deps = property.cmdAutoDependencies
        if (!deps) {
            return null
        }
        def defaultType = deps.defaultType
        String aliasPrefix = deps.aliasPrefix
        String defaultTypeProperty = deps.defaultTypeProperty
        String typeProperty = deps.typeProperty
        if (!aliasPrefix) {
            return null
        }
        if (!defaultType && defaultTypeProperty) {
            defaultType = parentCls.evaluate(defaultTypeProperty)
        }
        // find specific type, perform lookup by alias index
        def type = PsiUtil.getQuotedValue(PsiUtil.findProperty(config, typeProperty)) ?: defaultType

        if (type) {
            ExtJSClass cls = SenchaIndexUtil.findClassBy(property.declaration.project, AliasIndex.INDEX_ID, aliasPrefix + type, thisClass)

            if (cls) {
                if (deps.isKeyedObject) {
                    ImplicitClass ic = new ImplicitClass()
                    // The name is built from the default type, not from the type actually looked
                    // up.
                    ic.name = "Object[String,${aliasPrefix}${defaultType}]"
                    ic.valueClassName = cls.name
                    ic.typeProperty =deps.typeProperty
                    return ic
                } else {
                    cls.typeProperty = typeProperty
                    return cls
                }
            }
            return null
        } else {
            // If no specific type is defined, use the declared type or fall back to an ImplicitClass
            ExtJSClass cls = property.type ? resolvePolymorphicClassName(property.type, parentCls.project) : null
            if (!cls) {
                ImplicitClass implicit = new ImplicitClass()
                // Example: the prefix 'layout.' gives an implicit class named 'layout'.
                implicit.name = aliasPrefix.replace(".", "")
                cls = implicit
            }
            cls.typeProperty = typeProperty
            return cls
        }
    }

    /**
     * Types a literal that is the value of a config property, passing the literal itself as config
     * so that its own type property can select a subtype through the alias index.
     */
    private ExtJSClass determineClassFromType(JSObjectLiteralExpression obj) {
        JSProperty parentProperty = PsiTreeUtil.getParentOfType(obj, JSProperty)
        if (!parentProperty) {
            return null
        }

        // JSObjectLiteralExpression -> JS Property -> JSObjectLiteralExpression
        ExtJSClass cls = determineClassFromObjectLiteral((JSObjectLiteralExpression) parentProperty.parent)
        if (!cls) {
            return null
        }

        AbstractProperty config = cls.findProperty(parentProperty.name)
        if (!config) {
            return null
        }

        return determineClassFromCmdAutoDependency(config, cls, obj)
    }

    private ExtJSClass resolvePolymorphicClassName(String multiClassName, Project project) {
        //we handle the simple case when there is one type or several specific class names
        String[] parts = multiClassName.split('\\s*/\\s*')
        return (ExtJSClass) parts.findResult {String className ->
            className = className.replace('[]','') //sometimes a type string can be Something[]. For now we simply ignore the "[]" part.
            return PRIMITIVE_TYPES.contains(className.toLowerCase()) ? null : SenchaIndexUtil.findClass(project, className)
        }
    }

    /**
     * Matched against lowercased names, so 'String' and 'Number' count as primitive.
     */
    private static final Set<String> PRIMITIVE_TYPES = new HashSet<>(['string', 'object', 'boolean', 'date', 'integer',
                                                                      'number', 'decimal', 'float'])

    private ExtJSClass getComponentClass(Project project) {
        return SenchaIndexUtil.findClass(project, 'Ext.Component')
    }

    private ExtJSClass getReturnType(JSCallExpression call) {
        String className = getDeclaredReturnType(call)
        // 'Object' is the marker for factory calls, and it also appears when a method is
        // documented to return Object; both take the factory path.
        if ('Object' == className) {
            return getReturnTypeFromFactoryMethod(call)
        }

        // Known return types win over the doc comment's type.
        ExtJSClass returnType = KnownReturnTypesUtil.getReturnType(call, thisClass)
        return returnType ?: SenchaIndexUtil.findClass(call.project, className)
    }

    private ExtJSClass getReturnTypeFromFactoryMethod(JSCallExpression call) {
        //for methods like Ext.create("type") or Ext.create({}), try to detect the return type based on the specified type
        JSExpression[] args = call.arguments
        if (args.length == 0) {
            return null
        }
        JSExpression arg1 = args[0]
        if (arg1 instanceof JSLiteralExpression) {
            String typeName = PsiUtil.getQuotedValue(arg1)
            if (typeName) {
                ExtJSClass cls = SenchaIndexUtil.findClass(call.project, typeName)
                if (!cls) {
                    // A type string that is not a class name is retried as an alias: 'grid'
                    // becomes 'widget.grid', while 'widget.grid' is not prefixed again.
                    if (!typeName.startsWith('widget.')) {
                        typeName = 'widget.' + typeName
                    }
                    cls = SenchaIndexUtil.findClassBy(call.project, AliasIndex.INDEX_ID, typeName, thisClass)
                }
                return cls
            }
        } else if (arg1 instanceof JSObjectLiteralExpression) {
            // A config literal argument, as in Ext.create({xtype: 'panel'}), is typed like any
            // other config literal.
            return determineClassFromObjectLiteral((JSObjectLiteralExpression) arg1)
        }
        return null
    }

    private String getDeclaredReturnType(JSCallExpression call) {
        if (PsiUtil.isCallTo(call, 'Ext', 'create', 'widget', 'define')) {
            return "Object"
        }
        // The called method is resolved and its doc comment read; only targets that are JSProperty
        // elements give a type.
        PsiReference ref = call.methodExpression.reference
        return ref ? getReturnTypeFromComment(ref.resolve()) : null
    }

    private String getReturnTypeFromComment(PsiElement property) {
        if (!(property instanceof JSProperty)) {
            return null
        }
        //the type is either in a @return comment for a method or @property for a class property,
        // but they have the same psi representation, so no need to distinguish them
        JSDocTag tag = (JSDocTag) PsiTreeUtil.findChildrenOfType(property, JSDocTag).find {
            it.name == 'return' || it.name == 'property'
        }
        return tag ? PsiUtil.getType(tag) : null
    }

    private static final Set<String> CONFIG_OBJECT_NAMES = new HashSet<>(["config", "cachedConfig"])
}
