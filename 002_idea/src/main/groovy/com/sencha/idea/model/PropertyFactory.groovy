/*
 * Builds member models (Config, Property or Method) for an ExtJS class from IntelliJ JavaScript
 * PSI, starting either from an object-literal key or from a JSDoc comment. fromProperty first asks
 * fromDocComment about the key's own doc comment, with no name required. When that yields nothing,
 * it guesses the kind from where the key sits and what it holds: a config block, a function value,
 * or an inline @private comment. It then overwrites name, default value and declaration from the
 * PSI and sets the type and static flags. fromDocComment picks the kind from the first member tag
 * or from context, reads name, type or alias from that tag's value, and then applies every other
 * tag through addMetaDataFromComment.
 */
package com.sencha.idea.model

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSConditionalExpression
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.util.PsiUtil
import groovy.transform.CompileStatic

@CompileStatic
class PropertyFactory {
    /**
     * Keys of a class body whose nested object-literal members are treated as configs that get a
     * getter and setter.
     */
    static final HashSet CONFIG_PROPERTIES = new HashSet(['config', 'cachedConfig', 'platformConfig', 'eventedConfig'])
    private static final HashSet MEMBER_TAGS = new HashSet(['cfg', 'property', 'method', 'event'])

    static AbstractProperty fromProperty(JSProperty prop, ExtJSClass cls) {
        AbstractProperty property = null

        JSDocComment comment = prop.children.find { it instanceof JSDocComment } as JSDocComment
        if (comment) {
            if (comment.tags.find {it.name == "ignore" }) {
                return null
            }
            property = fromDocComment(comment, cls, false)
        }

        if (property?.name && prop.name != property.name) {
            property = null
        }

        JSExpression value = prop.value
        // prop.parent is the object literal and its parent is the enclosing key, so `config: {
        // width: 100 }` makes width a Config whose name is set below.
        if (property == null && PsiUtil.coerce(prop.parent.parent, JSProperty)?.name in CONFIG_PROPERTIES) {
            property = new Config(declaringClass: cls.name)
        }

        if (value instanceof JSFunctionExpression) {
            JSFunctionExpression func = value as JSFunctionExpression
            if (property == null) {
                property = new Method(name: prop.name, declaringClass: cls.name)
            }
            // Only a Method collects parameters; documented params are kept and undocumented ones
            // are added by name, so a @cfg holding a function gets none.
            if (property instanceof Method) {
                Method method = property as Method
                func.parameters.each { JSParameter param ->
                    String name = param.name

                    if (!method.params.containsKey(name)) {
                        method.params[name] = new Param(name: name)
                    }
                }
            }
        }

        if (hasInlinePrivateComment(prop)) {
            if (!property) {
                property = new Config(declaringClass: cls.name)
            }
            property.access = Access.PRIVATE
        }

        if (property) {
            property.name = prop.name
            property.defaultValue = PsiUtil.getQuotedValue(prop)
            property.declaration = prop
            // Inference only runs when no doc tag supplied a type.
            if (!property.type) {
                property.type = inferType(prop.value)
            }

            // This finds the nearest enclosing key, e.g. `statics: { count: 0 }` makes count
            // static and `inheritableStatics` also makes it inheritable.
            JSProperty parent = PsiTreeUtil.getParentOfType(prop, JSProperty)
            if (parent) {
                if ('statics' == parent.name) {
                    property.isStatic = true
                } else if ('inheritableStatics' == parent.name) {
                    property.isStatic = true
                    property.inheritable = true
                }
            }

            if (PsiTreeUtil.getParentOfType(prop, JSProperty)?.name in CONFIG_PROPERTIES) {
                property.hasGetterAndSetter = true
            }
        }

        return property
    }

    // true if the preceding non-whitespace sibling is a plain (non-JSDoc) comment containing @private
    private static boolean hasInlinePrivateComment(JSProperty property) {
        // Whitespace before the key is skipped, so a `// @private` on the line above still counts.
        PsiComment comment = PsiUtil.coerce(PsiUtil.getPreviousSiblingSkipWS(property), PsiComment)
        return comment instanceof PsiComment && !(comment instanceof JSDocComment) ? comment.text.contains('@private') : false
    }

    /**
     * With requireName true, a result with neither a name nor an alias is discarded.
     */
    static AbstractProperty fromDocComment(JSDocComment comment, ExtJSClass cls, boolean requireName = true) {
        JSDocTag[] tags = comment.tags

        if (tags.find {"class" == it.name}) {
            // doc comments of class declarations describe no member
            return null
        }

        AbstractProperty property = null
        // Only the first member tag decides the kind, so a doc carrying both @cfg and @method
        // follows whichever comes first.
        JSDocTag tag = tags.find { it.name in MEMBER_TAGS }
        String tagName = tag?.name

        if (tagName == "cfg") {
            property = new Config()

        } else if (tagName == "property" || tagName == "readonly") {
            property = new Property()

        } else if (tagName == "method") {
            property = new Method()

        } else if (tagName == "event") {
            return null

        } else {
            // Without a member tag, context decides: inside a config block it is a Config unless
            // @readonly is present; @param or a function assignment makes it a Method; otherwise
            // createFromDocumentedElement is tried.
            if (PsiTreeUtil.getParentOfType(comment.parent, JSProperty)?.name in CONFIG_PROPERTIES) {
                property = tags.find {"readonly" == it.name} ? new Property() : new Config()
            } else if (comment.tags.find {it.name == "param"} || isFunctionAssignment(comment.parent)) {
                property = new Method(name: nameFromCommentedAssignment(comment))
            }
        }

        if (property) {
            String tagValue = tag?.value?.text
            if (tagValue != null) {
                // A bare '@' value means an inline `{@inheritdoc ...}` follows the tag.
                if (tagValue == '@') {
                    processInlineInheritDocTag(tag, property)

                // type is in a comment, like
                // @method {String} myProp
                } else if (tagValue =~ /\{.*\}/) {
                    // e.g. `{String}` becomes type "String", and the name is read from the tag
                    // separately.
                    property.type = tagValue.replaceAll(/[{}]/, '')
                    property.name = PsiUtil.getDocPropertyName(tag)

                } else {
                    def name = PsiUtil.stripDefaultValue(tagValue)
                    if (name != '(required)') {
                        property.name = name
                    }
                }
            }
        } else {
            // No kind could be chosen from tags, so the documented PSI element decides.
            property = createFromDocumentedElement(comment)
        }

        if (!property) {
            return null
        }

        // Tags are applied after the kind is chosen, so a @return type only fills a type not
        // already read from braces.
        addMetaDataFromComment(comment, property)
        if (comment.text.contains('@hide')) {
            property.hide = true
        }
        // The declaration falls back to the tag and then the comment; access becomes PUBLIC only
        // when no access tag set it.
        property.with {
            docComment = comment
            declaringClass = cls.name
            declaration = declaration ?: tag ?: comment
            access = access ?: Access.PUBLIC
            name = name ?: PsiUtil.getDocPropertyName(tag)
        }

        if (!requireName || property.name || property.aliasOf) {
            return property
        }
        return null
    }

    /**
     * True only for statements like `Foo.bar = function () {}`.
     */
    static boolean isFunctionAssignment(PsiElement el) {
        if (!(el instanceof JSExpressionStatement)) {
            return false
        }
        JSExpressionStatement expressionStatement = el as JSExpressionStatement
        JSAssignmentExpression assignment = PsiUtil.coerce(expressionStatement.expression, JSAssignmentExpression)
        if (assignment == null) {
            return false
        }
        JSExpression initializer = assignment.definitionExpression.initializerOrStub
        initializer instanceof JSFunctionExpression
    }

    static String nameFromCommentedAssignment(JSDocComment comment) {
        if (!(comment.parent instanceof JSExpressionStatement)) {
            return null
        }
        JSExpressionStatement expressionStatement = comment.parent as JSExpressionStatement
        JSExpression expression = expressionStatement.expression
        if (!(expression instanceof JSAssignmentExpression)) {
            return null
        }
        JSAssignmentExpression assignment = expression as JSAssignmentExpression
        if (!(assignment.definitionExpression.expression instanceof JSReferenceExpression)) {
            return null
        }
        JSReferenceExpression reference = assignment.definitionExpression.expression as JSReferenceExpression
        reference.referenceNameElement.text
    }

    /**
     * Returns null for anything but these literals, e.g. identifiers, calls, functions or a `null`
     * literal.
     */
    private static String inferType(JSExpression valueEl) {
        if (valueEl instanceof JSObjectLiteralExpression) {
            return 'Object'
        }
        if (valueEl instanceof JSArrayLiteralExpression) {
            return 'Array'
        }
        if (valueEl instanceof JSLiteralExpression) {
            if (valueEl.isBooleanLiteral()) {
                return 'Boolean'
            }
            if (valueEl.isNumericLiteral()) {
                return 'Number'
            }
            if (valueEl.isQuotedLiteral()) {
                return 'String'
            }
            if (valueEl.isRegExpLiteral()) {
                return 'RegExp'
            }
        }
        return null
    }

    // handles an inline {@inheritdoc Target#member} tag by reading the siblings after the tag
    private static void processInlineInheritDocTag(JSDocTag docTag, AbstractProperty property) {
        if (docTag.nextSibling?.text == "inheritdoc") {
            // The target is read three siblings after the tag; for `{@inheritdoc Ext.Base#foo}`
            // aliasOf is "Ext.Base#foo" and an unnamed property becomes "foo", since everything up
            // to the last '#' is stripped.
            String alias = docTag.nextSibling?.nextSibling?.nextSibling?.text
            if (alias) {
                property.aliasOf = alias
                property.name = property.name ?: alias.replaceAll(/.*#/, "")
            }
        }
    }

    /**
     * Creates a property from the JSProperty or assignment the doc comment belongs to
     */
    static AbstractProperty createFromDocumentedElement(JSDocComment comment) {
        PsiElement parent = comment.parent
        JSExpression initializer = null
        String name = null
        boolean isStatic = false

        if (parent instanceof JSProperty) {
            JSProperty prop = parent as JSProperty
            initializer = prop.value
            name = prop.name

        } else {
            // Outside a key, the comment's parent must end in an assignment, otherwise there is
            // nothing to model.
            JSDefinitionExpression definitionExpression = PsiUtil.coerce(parent.children.last(), JSAssignmentExpression)
                ?.definitionExpression
            if (!definitionExpression) {
                return null
            }

            // The last dotted segment is the name, e.g. `Foo.prototype.bar = ...` gives "bar".
            name = definitionExpression.expression.text.split('\\.').last()
            // Staticness comes only from an @static tag here; keys get it from their statics
            // parent instead.
            isStatic = comment.tags.find {it.name == "static"}

            initializer = definitionExpression.initializerOrStub
        }

        // Only the then-branch is examined, so `x = cond ? function () {} : null` is still a
        // Method.
        if (initializer instanceof JSConditionalExpression) {
            initializer = (initializer as JSConditionalExpression).then
        }

        if (initializer instanceof JSFunctionExpression) {
            return new Method(name: name, declaration: initializer, isStatic: isStatic)
        }

        // An @event doc yields no member.
        if (!comment.tags.find {it.name == "event"}) {
            return new Property(name: name, declaration: initializer, isStatic: isStatic)
        }

        null
    }

    private static void addMetaDataFromComment(JSDocComment comment, AbstractProperty property) {
        for (JSDocTag tag : comment.tags) {
            String tagName = tag.name
            if ('protected' == tagName && property.access != Access.PUBLIC) {
                property.access = Access.PROTECTED

            } else if ('private' == tagName && property.access != Access.PUBLIC && property.access != Access.PROTECTED) {
                property.access = Access.PRIVATE

            } else if ('hide' == tagName) {
                property.hide = true

            } else if ('public' == tagName) {
                property.access = Access.PUBLIC

            } else if ('deprecated' == tagName) {
                property.deprecated = true

            } else if ('removed' == tagName) {
                property.removed = true

            } else if ('return' == tagName || 'returns' == tagName) {
                // The first type found is kept, so a later @return cannot override it.
                property.type = property.type ?: PsiUtil.getType(tag)

            } else if ('static' == tagName) {
                property.isStatic = true

            } else if ('member' == tagName) {
                property.member = tag.value?.text

            } else if (property instanceof Method && tagName == 'param') {
                Method method = property as Method
                // The method's param map is passed in so the tag can be recorded against it.
                Param.fromJSDocTag(tag, method.params)

            } else if ("inheritable" == tagName) {
                property.inheritable = true

            } else if ("inheritdoc" == tagName) {
                // A block @inheritdoc records its target as the alias, like the inline form
                // handled above.
                property.aliasOf = PsiUtil.getDocPropertyName(tag)
            } else if ("accessor" == tagName) {
                property.hasGetterAndSetter = true

            } else if ("readonly" == tagName) {
                property.readonly = true
            }
        }
    }
}
