/*
 * Static helpers over IntelliJ's JavaScript PSI tree for Ext JS sources. They recognise calls such
 * as Ext.define, Ext.create, Ext.apply and Ext.override, pull class names and quoted strings out
 * of their arguments, and read names and types from JSDoc tags. Lookups that need whole-class
 * metadata go through SenchaIndexUtil.findClass, so parseClass with full, getContainingClass and
 * findMethodInClassTree depend on the index being queryable. A second group edits the tree in
 * place, adding or removing object properties and array items while keeping separating commas
 * consistent, and renaming a class literal through its element manipulator.
 */
package com.sencha.idea.util

import com.intellij.lang.ecmascript6.psi.ES6Property
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSNamedElementBase
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSThisExpression
import com.intellij.lang.javascript.psi.impl.JSChangeUtil
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.ExtJSClass

class PsiUtil {

    /**
     * The class is parsed locally from the element; with full set, that result is replaced by the
     * indexed record of the same name, which is null when the index has no entry.
     */
    static ExtJSClass parseClass(PsiElement element, boolean full = false ) {
        if ( element ) {
            ExtJSClass cls = new ExtJSClassParser(element).parse()
            if ( cls && full ) {
                cls = SenchaIndexUtil.findClass( element.project, cls.name )
            }
            return cls
        }
        return null
    }

    static ExtJSClass getContainingClass( PsiElement element ) {
        def define = null
        // Every call in the file is visited, and only the first Ext.define that strictly contains
        // element is kept. Parents are visited before their children, so with nested defines the
        // outermost one wins.
        element.containingFile.accept( new JSRecursiveElementVisitor() {
            @Override
            void visitJSCallExpression(JSCallExpression node) {
                if ( !define && isExtDefine(node) && PsiTreeUtil.isAncestor( node, element, true ) ) {
                    define = node
                }
                super.visitJSCallExpression(node)
            }
        })

        // The class is resolved through the index by the define's first argument, which must be a
        // quoted string for a name to be found.
        return define ? SenchaIndexUtil.findClass( element.project, getQuotedValue( define.arguments[ 0 ] )) : null
    }

    static boolean isExtDefine(PsiElement call) {
        return call instanceof JSCallExpression && isCallTo( (JSCallExpression)call, "Ext", "define" )
    }

    static boolean isExtDefine(PsiElement el, String className) {
        String definedClass = getDefinedClass(el)
        // A null className accepts any Ext.define whose first argument is a quoted string. For
        // example, Ext.define('App.Foo', {}) matches 'App.Foo' and also null.
        return className == null ? definedClass != null : className == definedClass
    }

    static String getDefinedClass(PsiElement extDefineEl) {
        if (!isExtDefine(extDefineEl)) {
            return null
        }
        JSCallExpression call = (JSCallExpression) extDefineEl
        return call.arguments.length > 0 ? getQuotedValue(call.arguments[0]) : null
    }

    static boolean isExtCreate(PsiElement call) {
        return call instanceof JSCallExpression && isCallTo((JSCallExpression)call, "Ext", "create")
    }

    static boolean isApplyTo(PsiElement el, String className) {
        if (!isCallTo(el, "Ext", "apply")) {
            return false
        }
        JSCallExpression call = (JSCallExpression) el
        if (call.arguments.length < 2) {
            return false
        }
        JSExpression[] args = call.arguments
        // The first argument is compared by its raw source text, so Ext.apply(App.Foo, {...})
        // matches "App.Foo" but not a quoted name; the second argument must be an object literal.
        return className == args[0].text && args[1] instanceof JSObjectLiteralExpression
    }

    static boolean isExtOverride(PsiElement call) {
        return call instanceof JSCallExpression && isCallTo( (JSCallExpression)call, "Ext", "override" )
    }

    static boolean isOverrideFor(PsiElement el, String className) {
        return el instanceof JSCallExpression && className == getOverriddenClassName( (JSCallExpression)el)
    }
    static String getName( JSNamedElementBase prop ) {
        return prop == null ? null : prop.getName()
    }

    static boolean isClassName( PsiElement literal ) {
        if ( !( literal instanceof JSLiteralExpression ) ) {
            return false
        }

        PsiElement parent = literal.parent
        // This is true for a literal anywhere in an Ext.define argument list, not only the first
        // argument.
        return parent instanceof JSArgumentList && isExtDefine( parent.parent )
    }

    /**
     * Only qualified calls can match, because an unqualified foo() has a null qualifier. A null
     * objectName accepts any qualifier, including this. Only the last segment of a reference
     * qualifier is compared, so a.Ext.define(...) also counts as Ext.define.
     */
    static boolean isCallTo(PsiElement el, String objectName, String... methodNames) {
        if ( !(  el instanceof JSCallExpression ) ) {
            return false
        }

        JSCallExpression call = (JSCallExpression) el
        if ( call.methodExpression instanceof JSReferenceExpression ) {
            JSReferenceExpression callee = (JSReferenceExpression) call.methodExpression
            PsiElement qualifier = callee.qualifier

            for ( String methodName in methodNames ) {
                if ( qualifier instanceof JSReferenceExpression ) {
                    JSReferenceExpression qualifierRef = (JSReferenceExpression) qualifier
                    if ( ( objectName == null || objectName == qualifierRef.getReferencedName() ) &&
                        methodName == callee.getReferencedName() ) {
                        return true
                    }
                } else if ( qualifier instanceof JSThisExpression ) {
                    if ( objectName == null && methodName == callee.getReferencedName() ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Finds the name of the overridden class from an Ext.define / Ext.override
     * @param call The javascript ast for the call
     * @return The name of the class or null if no class found
     */
    static String getOverriddenClassName( JSCallExpression call ) {
        JSExpression[] args = call.getArguments()
        if ( args.length <= 0 || !( call.methodExpression instanceof JSReferenceExpression ) ) {
            return null
        }

        if ( isExtDefine( call ) ) {
            // For Ext.define the name comes from the config's override property: Ext.define('X',
            // {override: 'Y'}) gives "Y".
            return call.arguments.length < 2 ? null : getQuotedValue (
                coerce( call.arguments[ 1 ], JSObjectLiteralExpression )?.findProperty( "override" ))

        } else if ( isExtOverride( call ) ) {
            // Ext.override(App.Foo, {...}) gives the first argument's source text, "App.Foo".
            return args[ 0 ].text
        } else {

            // Any other call named override yields its qualifier text, so App.Foo.override({...})
            // gives "App.Foo".
            JSReferenceExpression callee = (JSReferenceExpression) call.methodExpression
            String methodName = callee.getReferenceName()
            PsiElement qualifier = callee.qualifier

            if ( "override" == methodName )
                return qualifier?.text
        }
        return null
    }

    static PsiElement findMethodInClassTree( Project project, String method, String className ) {
        if ( method == null || className == null  ) return null
        ExtJSClass cls = SenchaIndexUtil.findClass( project, className )
        if ( cls == null ) return null
        JSProperty prop = cls.getConfigElement( method )
        // When the class lacks the member or it has no value, the search recurses into the parent
        // class. It ends with null once a class name is null or not indexed.
        return prop == null || prop.value == null ? findMethodInClassTree( project, method, cls.parentClassName ) : prop.value
    }

    static String getEnclosingMethod( PsiElement element ) {
        JSFunction method = PsiTreeUtil.getParentOfType( element, JSFunction )
        if ( method == null ) return null
        // Only the nearest enclosing function is checked; if that is, say, an inline callback
        // rather than a property value, the result is null without looking further out.
        return ( method.parent instanceof JSProperty ) ? getName( (JSProperty)method.parent ) : null
    }

    static String getMethodNameFromParameter( PsiElement param ) {
        // The nearest enclosing call is used, whether param sits in its arguments or elsewhere
        // inside it.
        JSCallExpression method = PsiTreeUtil.getParentOfType( param, JSCallExpression )
        if ( method == null ) return null

        return getMethodName( method )
    }

    static String getMethodName( JSCallExpression call, boolean includeQualifier = false ) {
        def methodExpression = call.methodExpression
        if ( !(methodExpression instanceof JSReferenceExpression ) ) {
            return null
        }
        JSReferenceExpression method = (JSReferenceExpression) methodExpression
        String methodName = method.referenceNameElement?.text
        // With includeQualifier, me.callParent() gives "me.callParent"; otherwise it gives
        // "callParent".
        return includeQualifier && method.qualifier ? "${method.qualifier.text}.$methodName" : methodName

    }

    static String getMethodName( JSFunctionExpression func ) {
        def parent = func.parent
        if ( !(parent instanceof JSProperty ) ) {
            return null
        }
        // The name is that of the property holding the function, so init: function() {} gives
        // "init".
        return getName( (JSProperty)parent )
    }

    static String getQuotedValue( PsiElement element ) {

        // A property is unwrapped to its value, so both a property and its literal give the same
        // result.
        if ( element instanceof JSProperty ) {
            element = ((JSProperty)element).value
        }

        // Only quoted literals give text, with the quotes stripped: 'App.Foo' becomes App.Foo,
        // while numbers and identifiers give null.
        return element instanceof JSLiteralExpression && ((JSLiteralExpression)element).quotedLiteral ?
            StringUtil.unquoteString( element.text ) : null
    }

    static boolean isQuotedLiteral( PsiElement element ) {
        return element instanceof JSLiteralExpression && ((JSLiteralExpression)element).quotedLiteral
    }

    static JSLiteralExpression rename(ExtJSClass cls, String newName) {
        return edit(cls.classNameLiteral, newName )
    }

    static <T extends JSElement> T edit(T element, String newContent) {
        // The element's manipulator replaces the text in its value range with newContent, and the
        // returned element is the one now in the tree.
        return ElementManipulators.getManipulator( element ).handleContentChange( element, newContent )
    }

    static <T> T findNextSiblingSkipWS( PsiElement location, Class<T> type ) {
        PsiElement next = location.nextSibling
        while ( next != null && next instanceof PsiWhiteSpace ) {
            next = next.nextSibling
        }
        // A leaf token found here is swapped for its parent, which is location's own parent,
        // before the type test.
        if ( next instanceof LeafPsiElement ) {
            next = next.parent
        }
        return type.isInstance( next ) ? (T)next : null
    }

    static String getDocPropertyName( JSDocTag docTag ) {
        if ( docTag ) {
            // The name is read from the node two siblings after the tag. A "(required)" marker
            // there shifts the read two siblings further.
            PsiElement nextSibling = docTag.nextSibling?.nextSibling
            String name = nextSibling ? nextSibling.text : null
            if ( name == "(required)" ) {
                name = nextSibling.nextSibling?.nextSibling?.text
            }
            if ( name == null ) {
                return null
            }
            if (name.startsWith("[")) {
                name = stripDefaultValue(name)
            }
            // A name containing * or @ is not a usable identifier, so the name falls back to the
            // first JSProperty that follows the tag's parent.
            if (name.contains("*") || name.contains("@"))  {
                JSProperty configProp = findNextSiblingSkipWS( docTag.parent, JSProperty )
                name = PsiUtil.getName( configProp )
            }
            return name
        }
        return null
    }

    static String stripDefaultValue(String name) {
        if (name == null) { return null }
        // Brackets are dropped and any default value is cut off: "[width=100]" becomes
        // "width=100", then splits to "width". A name without "=" is returned whole.
        String[] split = name.replaceAll("[\\[\\]]", "").split("=")
        return split[0]
    }

    static String getType(JSDocTag tag) {
        String s = tag?.value?.text
        // Braces are stripped, so "{String}" gives "String"; a bare "@" value gives null.
        String type = s != null ? s.replaceAll("[{}]", "") : null
        return type == '@' ? null : type
    }

    static JSProperty findProperty( JSObjectLiteralExpression obj, String propertyName ) {
        JSProperty[] properties = obj?.getProperties()
        return properties == null ? null : properties.find { JSProperty prop -> return propertyName == getName( prop ) }
    }

    static <T> T coerce( PsiElement el, Class<T> toClass ) {
        // This returns null instead of throwing when el is null or not an instance of toClass.
        return el != null && toClass.isAssignableFrom( el.getClass( ) ) ? (T)el : null
    }

    static PsiElement getPreviousSiblingSkipWS( PsiElement el ) {
        // The result is null when no non-whitespace sibling precedes el; el itself must not be
        // null.
        while ( ( el = el.getPrevSibling() ) instanceof PsiWhiteSpace ) {}
        return el
    }

    static JSProperty addProperty( JSObjectLiteralExpression obj, String name, String value, String comments ) {

        Project project = obj.project

        // A throwaway object literal is parsed so the parser builds a correctly formed property
        // with a comma after it. The dummy entry guarantees that a comma follows the first
        // property.
        JSObjectLiteralExpression newProps =
            (JSObjectLiteralExpression)JSChangeUtil.createExpressionFromText( project, """{
            $comments
            $name: $value,dummy:''
        }""").psi

        // obj must already hold at least one property, since the new one goes after the last.
        JSProperty target = obj.properties.last()
        JSProperty newProperty = newProps.firstProperty
        // The comma is taken from the template now, while it still sits directly after the
        // template property.
        PsiElement comma = newProperty.nextSibling

        // addAfter inserts a copy, so newProperty is reassigned to the node that actually lives in
        // obj.
        newProperty = (JSProperty)obj.addAfter(newProperty,target)
        obj.addBefore(comma, newProperty )
        JSChangeUtil.addWs(obj.node,newProperty.node,"\n\n")

        return newProperty
    }

    static void removeProperty( JSProperty property ) {
        JSObjectLiteralExpression obj = PsiTreeUtil.getParentOfType( property, JSObjectLiteralExpression )

        property.delete()
        // After the deletion, the first comma after the remaining last property is removed, so
        // deleting the final entry does not leave "a: 1," dangling.
        if ( obj.properties.length != 0 ) {
            removeTrailingComma(obj.properties.last())
        }
    }

    static boolean findCommaBetweenProperties(PsiElement prop )
    {
        // The scan starts at prop itself and walks forward through siblings. It stops at the end
        // or at the next JSProperty, so only a comma before the next property counts.
        if ( prop?.text == ',' )
            return true
        else
            return !prop.getNextSibling() || prop.getNextSibling() instanceof JSProperty ? false :
                findCommaBetweenProperties(prop.getNextSibling())
    }

    static PsiElement createComma( Project project ) {
        // The comma is taken from the children of a parsed fragment as a standalone node, ready to
        // be inserted elsewhere.
        return JSChangeUtil.createExpressionFromText( project, "," ).psi.firstChild.nextSibling
    }

    static void removeTrailingComma( PsiElement element ) {
        PsiElement comma = element != null ? element.nextSibling : null
        // The search moves forward through all following siblings, not just whitespace, and
        // deletes the first ",". A null element does nothing.
        while ( comma != null && !",".equals( comma.text ) ) {
            comma = comma.nextSibling
        }
        if ( comma != null ) {
            comma.delete()
        }
    }
    static void removeArrayItem( PsiElement element ) {
        JSArrayLiteralExpression array = PsiTreeUtil.getParentOfType( element, JSArrayLiteralExpression )
        // The item's own following comma goes first, then the item, then any comma after the new
        // last item. Removing b from [a, b] gives [a, ] and then [a ]; removing a gives [ b].
        removeTrailingComma( element )
        element.delete()
        if ( array.expressions.length != 0 ) {
            removeTrailingComma(array.expressions.last())
        }
    }

    static PsiElement findNestedProperty( JSObjectLiteralExpression rootObj, String nestedProperty ) {
        // A dotted path is split into segments, so "proxy.reader.type" walks three levels.
        return findNestedProperty( rootObj, nestedProperty.split( "\\." ) )
    }

    /**
     * The value node at the end of the path is returned. The result is null if any step is missing
     * or is not an object literal, and rootObj if no names are given.
     */
    static PsiElement findNestedProperty( JSObjectLiteralExpression rootObj, String... propertyNames  ) {
        def o = rootObj
        for ( String name in propertyNames ) {
            if ( !( o instanceof JSObjectLiteralExpression ) ) return null
            JSProperty property = ( (JSObjectLiteralExpression) o ).findProperty( name )
            o = ( property == null ? null : property.getValue() )
        }
        return (PsiElement) o
    }

    static Map<String, JSExpression> toPropertyMap( JSObjectLiteralExpression obj ) {
        HashMap<String, JSExpression> result = new HashMap<String, JSExpression>()
        for ( JSProperty prop in obj.properties ) {
            // With duplicate names the later property wins; values may be null.
            result.put( prop.name, prop.value )
        }
        return result
    }

    static String getNameOfDefined(PsiElement el){
        if(el instanceof JSExpressionStatement){
            // For an assignment statement such as App.foo = ..., the left-hand text "App.foo" is
            // returned.
            return el.expression.getFirstChild() instanceof JSDefinitionExpression
                ? el.expression.getFirstChild().text
                : null
        } else{ return null}
    }

    static String getQuotedValueOrType(JSProperty prop) {
        JSExpression val = prop?.value
        if (val instanceof JSObjectLiteralExpression) {
            // Both {type: 'string'} and 'string' give "string"; an object without a type property
            // gives null.
            JSProperty type = (val as JSObjectLiteralExpression).findProperty("type")
            return type!=null ? getQuotedValue(type) : null
        } else if (val instanceof JSLiteralExpression){
            return getQuotedValue(prop)
        }
        return null
    }

    static JSProperty isPropertyOrReference(PsiElement el){
        if(el instanceof JSProperty){return (JSProperty)el}
        // A shorthand entry such as {foo} appears as a reference whose parent is an ES6Property,
        // so that property is returned.
        if(el instanceof JSReferenceExpression && el.parent instanceof ES6Property){
            return el.parent as JSProperty
        }
        return null
    }
}
