/*
 * Resolves Sencha store and model data from JavaScript PSI elements. From an element inside an
 * object literal it walks outward to find a store, given either as a direct `store` property or as
 * a `bind.store` name looked up in a view model's `stores`. It turns that store into a map of
 * config expressions and reads a fields array from it, using the store's own fields or else those
 * of its model class. Model names resolve through the class index first, then through the model
 * index by schema namespace. All methods are static and hold no state.
 */
package com.sencha.idea.util

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.lang.javascript.psi.impl.JSOffsetBasedImplicitElement
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.index.AliasIndex
import com.sencha.idea.index.ModelIndex
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.reference.StoreReference

class ModelUtil {

    static ExtJSClass findModelClass(Project project, String name, ExtJSClass context) {
        if (!name) return null
        ExtJSClass result = SenchaIndexUtil.findClass(project, name)
        if (!result) {
            // Fallback: keep only indexed models whose full name is exactly the schema namespace
            // plus the short name, so with name "User" and namespace "App.model" only
            // "App.model.User" matches; findResults drops the nulls.
            def candidates = SenchaIndexUtil.allTypes(ModelIndex.INDEX_ID, project).findResults { key, className ->
                if (className?.endsWith(name)) {
                    def cls = SenchaIndexUtil.findClass(project, className)
                    def namespace = namespaceFor(cls)
                    namespace && className == "$namespace.$name" ? cls : null
                }
            }
            if (!candidates.isEmpty()) {
                // Context is dereferenced here, so it must not be null when the direct lookup
                // fails and candidates exist. A candidate in the context's package wins; otherwise
                // the first in index order is used.
                result = candidates.find { it.package == context.package } ?: candidates.first()
            }
        }

        result
    }

    static String namespaceFor(String modelClassName, Project project) {
        namespaceFor(SenchaIndexUtil.findClass(project, modelClassName))
    }

    static String namespaceFor(ExtJSClass modelClass) {
        if (!modelClass) return null

        // The namespace counts only when the evaluated `schema` config is a Map whose `namespace`
        // value is a String; any other shape yields null.
        def schema = modelClass.evaluate("schema")
        if (schema instanceof Map) {
            def namespace = schema["namespace"]
            if (namespace instanceof String) {
                return namespace
            }
        }
        null
    }

    static Map<String, JSExpression> findStoreProperties(PsiElement element, ExtJSClass cls) {
        def obj = element
        def storeEl
        // Ancestors are checked from the nearest outward, and the first object literal with a
        // usable store wins. The loop ends when getParentOfType finds no further enclosing
        // literal.
        while ((obj = PsiTreeUtil.getParentOfType(obj, JSObjectLiteralExpression))) {
            // A `store` property with no value falls through to the bound-store lookup.
            storeEl = obj.findProperty("store")?.value
            if (!storeEl) storeEl = getBoundStoreConfig(obj, cls)
            if (storeEl) break
        }

        if (storeEl) {
            return getStorePropertyMap(storeEl, cls)
        }
        null
    }

    static Map<String, JSExpression> getStorePropertyMap(PsiElement storeEl, ExtJSClass context) {
        // A string store id is resolved through its StoreReference. A matching class supplies its
        // configs; otherwise the properties of the object literal around the resolved element are
        // used.
        if (storeEl instanceof JSLiteralExpression) {
            def storeRef = storeEl.references.find { it instanceof StoreReference }
            if (storeRef) {
                def resolvedCls = storeRef.resolveToClass(StringUtil.unquoteString(storeEl.text))
                if (resolvedCls) return resolvedCls.allConfigs
                def el = storeRef.resolve()
                // An implicit element is swapped for the real element at its offset, so the parent
                // search runs in the actual tree.
                if (el instanceof JSOffsetBasedImplicitElement) el = el.elementAtOffset
                if (el) el = PsiTreeUtil.getParentOfType(el, JSObjectLiteralExpression)
                if (el) return PsiUtil.toPropertyMap(el)
            }
        } else if (storeEl instanceof JSObjectLiteralExpression) {
            def storeProperties = PsiUtil.toPropertyMap(storeEl)
            // An inline config with a type, such as "json", is looked up by alias "store.json",
            // and that class's configs replace the inline properties.
            def type = PsiUtil.getQuotedValue(storeProperties["type"])
            if (type) {
                ExtJSClass elementCls = SenchaIndexUtil.findClassBy(storeEl.project, AliasIndex.INDEX_ID, "store." + type, context)
                return elementCls?.allConfigs
            } else {
                return storeProperties
            }
        }
        null
    }

    static List<String> getFieldNames(PsiElement element, ExtJSClass cls) {
        getFieldNames(findFieldsArray(element, cls))
    }

    static List<String> getFieldNames(String modelType, ExtJSClass context) {
        def modelCls = findModelClass(context.project, modelType, context)
        // Empty lists rather than null let callers iterate without checks.
        if (!modelCls) return new LinkedList<>()

        JSProperty fieldsProperty = PsiUtil.coerce(modelCls?.configObject?.findProperty("fields"), JSProperty)

        if (!fieldsProperty) return new LinkedList<>()
        JSArrayLiteralExpression fieldsArray = PsiUtil.coerce(fieldsProperty.value, JSArrayLiteralExpression)
        return getFieldNames(fieldsArray)
    }

    static List<String> getFieldNames(JSArrayLiteralExpression fieldsArray) {
        def fields = new LinkedList<>()

        if (fieldsArray) {
            for (JSExpression item in fieldsArray.expressions) {
                // Items may be string literals like 'id' or objects like {name: 'id'}; any other
                // expression is skipped.
                if (item instanceof JSLiteralExpression) {
                    fields << StringUtil.unquoteString(item.text)
                } else if (item instanceof JSObjectLiteralExpression) {
                    def obj = item
                    // Objects with no `name` value, or an empty one, add nothing.
                    def name = obj.findProperty("name")?.value?.text
                    if (name) {
                        fields << StringUtil.unquoteString(name)
                    }
                }
            }
        }
        fields
    }

    private static ExtJSClass findModelClassByExpression(Map<String, JSExpression> storeProperties, PsiElement element, ExtJSClass context) {
        JSExpression modelProp = storeProperties.get("model")
        return findModelClass(element.project, PsiUtil.getQuotedValue(modelProp), context)
    }

    static JSArrayLiteralExpression findFieldsArray(PsiElement element, ExtJSClass cls) {
        def storeProperties = findStoreProperties(element, cls) //finds the relevant store properties
        if (!storeProperties) return null

        // The store's own `fields` takes priority over the model's.
        JSExpression fieldsArray = PsiUtil.coerce(storeProperties["fields"], JSArrayLiteralExpression)
        if (!fieldsArray) {
            ExtJSClass modelClass = findModelClassByExpression(storeProperties, element, cls)
            if (modelClass) {
                fieldsArray = modelClass.configObject.findProperty("fields")?.value
            }
        }
        // The model's `fields` value may not be an array literal, in which case this returns null.
        return PsiUtil.coerce(fieldsArray, JSArrayLiteralExpression)
    }

    private static JSObjectLiteralExpression getBoundStoreConfig(JSObjectLiteralExpression obj, ExtJSClass cls) {
        // A binding such as store: '{users}' has its braces stripped, leaving "users" as the key
        // looked up under `stores`.
        String storeName = (PsiUtil.getQuotedValue(PsiUtil.coerce(
                obj.findProperty("bind")?.value,
                JSObjectLiteralExpression)?.findProperty("store")
        ))?.replaceAll("[{}]", "")

        if (!storeName) return null

        def viewModel = new ViewModelFinder(obj, cls).find()
        if (!viewModel) return null

        def storeConfigObject = null
        // The visitor does not descend into a `stores` property. If several are visited, each
        // overwrites storeConfigObject, so the last one visited is returned.
        viewModel.configObject.accept(new JSRecursiveElementVisitor() {
            @Override
            void visitJSProperty(JSProperty node) {
                if ("stores" == node.name) {
                    def el = PsiUtil.coerce(node.value, JSObjectLiteralExpression)?.findProperty(storeName)?.value
                    storeConfigObject = PsiUtil.coerce(el, JSObjectLiteralExpression)
                } else {
                    super.visitJSProperty(node)
                }
            }
        })
        return storeConfigObject
    }
}
