/*
 * Supplies IDE references for Ext JS `bind` configuration strings: each token is resolved against
 * the view model of the enclosing class, and completion offers that view model's names. create
 * splits the element text into one reference per token, and only inside a `bind` property.
 * resolveInner searches the data, stores, links and formulas sections of the view model configs
 * and falls back to the view model declaration. getVariants sets viewModelAlias first, because the
 * add helpers read it to build the type text of each name they collect.
 */
package com.sencha.idea.reference

import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.ModelUtil
import com.sencha.idea.util.PsiUtil
import groovy.transform.CompileStatic
import groovy.transform.PackageScope

import java.util.regex.Matcher

@CompileStatic
class BindReference extends SenchaReferenceBase {

    /**
     * Prefix such as "main." taken from the view model's first alias; only getVariants assigns it,
     * so the add helpers must run after that assignment.
     */
    private String viewModelAlias

    BindReference(PsiElement element, TextRange textRange) {
        super(element, textRange)
    }

    /**
     * Returns null rather than an empty list outside a bind property. Example: text `'{!foo}'`
     * matches `{!foo}` at 1..7; "!" and "{" move start to 3 and "}" moves end to 6, so the range
     * covers just `foo`.
     */
    static List<BindReference> create(PsiElement element) {
        List<TextRange> ranges = []
        if(isInBindConfig(element)) {
            String text = element.text
            Matcher m = text =~ /[^\s'"]+/
            while(m.find()) {
                int start = m.start()
                int end = Math.min(text.length(), m.end())
                String group = m.group()
                // leave negation and brace markers out of the reference range
                if(group.contains("!")) start++
                if(group.contains("{")) start++
                if(group.contains("}")) end--

                ranges << new TextRange(start, end)
            }

            return ranges.collect {
                new BindReference(element, it)
            }
        }
        return null
    }

    @Override
    PsiElement resolveInner(String value) {
        // With no enclosing class or no view model class, the reference resolves to null.
        ExtJSClass viewModelCls = PsiUtil.parseClass(element)?.findViewModelClass()
        if(viewModelCls) {
            // A name found in no section still resolves to the view model class declaration.
            return findViewModelValue(viewModelCls, value) ?: viewModelCls.declaration
        }
        null
    }

    /**
     * Search order: a name present in data wins over the same name in stores, links or formulas.
     */
    private static final List<String> VALUE_PROPERTIES = ['data', 'stores', 'links', 'formulas']

    private PsiElement findViewModelValue(ExtJSClass viewModelCls, String property) {
        // The sections of allConfigs are searched in turn, and the first nested match found is
        // returned.
        Map<String, JSExpression> configs = viewModelCls.allConfigs
        for(String collection in VALUE_PROPERTIES) {
            JSExpression config = configs[collection]
            if (config instanceof JSObjectLiteralExpression) {
                PsiElement result = PsiUtil.findNestedProperty((JSObjectLiteralExpression)config, property)
                if(result) return result
            }
        }
        null
    }

    /**
     * Matches a direct `bind: '{x}'` value and also one nested level such as `bind: {value:
     * '{x}'}`, because the second lookup starts above the element's parent and so skips the inner
     * `value` property.
     */
    private static boolean isInBindConfig(PsiElement element) {
        if(element instanceof JSProperty) return false
        return "bind" == (PsiTreeUtil.getParentOfType(element, JSProperty)?.name) ||
                "bind" == (PsiTreeUtil.getParentOfType(element.parent, JSProperty)?.name)
    }

    @Override
    Object[] getVariants() {
        ExtJSClass viewModelCls = PsiUtil.parseClass(element)?.findViewModelClass()
        if(viewModelCls == null) return [] as Object[]

        HashMap<String, String> values = new HashMap()

        // An alias "viewmodel.main" gives the prefix "main."; with no aliases first() throws, and
        // the prefix becomes empty.
        try {
            viewModelAlias = viewModelCls.aliases.first().replace("viewmodel.", "") + "."
        } catch (Exception ignored) {
            viewModelAlias = ""
        }

        // All four helpers write into the same map, so a name repeated across sections keeps the
        // type of the last helper, links being last.
        addDataKeys(viewModelCls, values)
        addStores(viewModelCls, values)
        addFormulas(viewModelCls, values)
        addLinks(viewModelCls, values)

        List<LookupElement> list = []
        values.each {name, type ->
            list << PrioritizedLookupElement.withPriority(
                    LookupElementBuilder.create(name)
                        .withTypeText(type)
                        .withIcon(SenchaIcon.SMALL)
                        .withInsertHandler(InsertHandlers.BIND_EXPRESSION_INSERT_HANDLER)
                        .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                    SenchaCompletionContributor.NORMAL_PRIORITY)
        }
        list as Object[]
    }

    private void addStores(ExtJSClass viewModelCls, Map<String, String> variants) {
        JSObjectLiteralExpression stores = PsiUtil.coerce(viewModelCls.valueOf('stores'), JSObjectLiteralExpression)
        List<String> keys = listKeys(stores)
        keys.each {
            variants[it] = (viewModelAlias + "stores")
        }
    }

    private void addFormulas(ExtJSClass viewModelCls, Map<String, String> variants) {
        JSObjectLiteralExpression formulas = PsiUtil.coerce(viewModelCls.valueOf('formulas'), JSObjectLiteralExpression)
        List<String> keys = listKeys(formulas)
        keys.each {
            // These two keys are left out of the completion list.
            if(it != '$value' && it != 'merge')
            variants[it] = (viewModelAlias + "formulas")
        }
    }

    private void addLinks(ExtJSClass viewModelCls, Map<String, String> variants) {
        LinkedList<String> results = new LinkedList()
        JSObjectLiteralExpression links = PsiUtil.coerce(viewModelCls.valueOf('links'), JSObjectLiteralExpression)
        if(links) {
            for(JSProperty prop in links.properties) {
                JSObjectLiteralExpression link = PsiUtil.coerce(prop.value, JSObjectLiteralExpression)
                if(link) {
                    String type = PsiUtil.getQuotedValue( link.findProperty('type') )
                    // Each field of the link's model type is offered with the link name in front,
                    // e.g. link `user` with field `name` gives `user.name`.
                    List fieldNames = ModelUtil.getFieldNames(type, viewModelCls).collect { prop.name + "." + it }
                    results.addAll fieldNames
                }
            }
        }

        results.each {
            variants[it] = (viewModelAlias + "links")
        }
    }

    private void addDataKeys(ExtJSClass viewModelCls, Map<String, String> variants) {
        JSObjectLiteralExpression dataObj = PsiUtil.coerce(viewModelCls.valueOf('data'), JSObjectLiteralExpression)
        // Deep listing flattens nested objects: data `{user: {name: 1}}` yields only `user.name`,
        // not `user`.
        List<String> keys = listKeys(dataObj, true)
        keys.each {
            variants[it] = (viewModelAlias + "data")
        }
    }

    @PackageScope
    final List<String> listKeys(JSObjectLiteralExpression obj, boolean deep, String prefix) {
        def list = new LinkedList<String>()
        // collect is used only to iterate; its result is discarded and the keys accumulate in
        // list.
        if(obj) obj.properties.collect {JSProperty property ->
            if(deep && property.value instanceof JSObjectLiteralExpression) {
                // Recursion adds the parent name and a dot to the prefix, so keys at any depth get
                // their full dotted path.
                list.addAll listKeys((JSObjectLiteralExpression) property.value, true, prefix + property.name + ".")
            } else {
                list << (prefix + property.name)
            }
        }
        list
    }

    /**
     * Shallow or deep listing with no prefix.
     */
    private List<String> listKeys(JSObjectLiteralExpression obj, boolean deep) {
        listKeys(obj, deep, '')
    }

    /**
     * Lists only the top-level property names; a null object gives an empty list.
     */
    private List<String> listKeys(JSObjectLiteralExpression obj) {
        listKeys(obj, false, '')
    }
}
