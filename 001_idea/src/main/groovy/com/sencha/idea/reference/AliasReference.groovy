/*
 * Resolves the string value of an ExtJS config property to a class, either through the alias index
 * or, when the prefix is "model.", through ModelUtil, and offers completion variants for it.
 * create derives the alias prefix from the enclosing property. xtype, ptype and ftype map
 * directly, while other names go through the known auto-dependency table; a "type" property first
 * climbs to its outer property. resolveInner, getVariants and getErrorMessage all branch on or
 * format that stored prefix.
 */
package com.sencha.idea.reference

import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.icon.SenchaIcon
import com.sencha.idea.index.AliasIndex
import com.sencha.idea.index.ChildClassIndex
import com.sencha.idea.index.ModelIndex
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.CmdAutoDependency
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.KnownTypes
import com.sencha.idea.util.ModelUtil
import com.sencha.idea.util.PsiUtil

class AliasReference extends AbstractCheckedReference {

    String prefix

    /**
     * Maps each config name to the alias namespace its value is looked up under, so xtype: 'grid'
     * is resolved as the alias 'widget.grid'.
     */
    private static final Map<String, String> KNOWN_CONFIGS = [xtype: "widget.", ptype: "plugin.", ftype: "feature."]
    /**
     * Only "type" ever reaches the membership check in create, since the other names already get a
     * prefix from KNOWN_CONFIGS.
     */
    private static final Set<String> KNOWN_TYPE_PROPERTIES = new HashSet<>(["type"] + KNOWN_CONFIGS.keySet())

    AliasReference(PsiElement element, ExtJSClass cls, String prefix) {
        super(element, cls)
        this.prefix = prefix
    }

    /**
     * Returns null when the element sits in no property or no prefix can be derived, so no
     * reference is created in those cases.
     */
    static AliasReference create(PsiElement element, ExtJSClass cls) {
        JSProperty property = getParentProperty(element)
        if (!property) return null
        String propertyName = property.getName()
        String prefix = KNOWN_CONFIGS[propertyName]
        if (!prefix) {
            if (propertyName in KNOWN_TYPE_PROPERTIES) {
                // For store: {type: 'x'}, this moves to the outer property, so "store" rather than
                // "type" selects the prefix.
                property = PsiTreeUtil.getParentOfType(property, JSProperty)
            }
            if (!property) return null
            CmdAutoDependency deps = KnownTypes.CMD_AUTO_DEPENDENCIES[property.getName()]
            // MVC dependencies leave prefix null, so create returns null for them.
            if (deps && !deps.isMvc()) {
                prefix = deps.getAliasPrefix()
            }
        }
        return prefix ? new AliasReference(element, cls, prefix) : null
    }

    @Override
    PsiElement resolveInner(String value) {
        return resolveToClass(value)?.declaration
    }

    ExtJSClass resolveToClass(String value) {
        // Any prefix other than "model." is prepended to the value to form the alias key, so
        // 'widget.' plus 'grid' gives 'widget.grid'.
        if ("model." == prefix) {
            return ModelUtil.findModelClass(getElement().getProject(), value, getCls())
        } else {
            return SenchaIndexUtil.findClassBy(getElement().getProject(), AliasIndex.INDEX_ID, "${prefix}${value}" as String, getCls())
        }
    }

    @Override
    Object[] getVariants() {
        if ("model." == prefix) {
            return getModelVariants()
        } else {
            return getAliasVariants()
        }
    }

    Object[] getAliasVariants() {
        // Keeps only aliases under this prefix and strips the prefix from the lookup text, so
        // 'widget.grid' is offered as 'grid', with its class name shown as the type text.
        return SenchaIndexUtil.allTypes(AliasIndex.INDEX_ID, getElement().getProject(), getCls()).findResults { alias, className ->
            if (!((String) alias).startsWith(getPrefix())) return null
            return PrioritizedLookupElement.withPriority(LookupElementBuilder.create(((String) alias).replace(getPrefix(), ""))
                .withTypeText(className as String)
                .withIcon(SenchaIcon.SMALL)
                .withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
                .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                    SenchaCompletionContributor.NORMAL_PRIORITY)
        } as Object[]
    }

    Object[] getModelVariants() {
        List variants = []
        Project project = getElement().getProject()
        // Each child class of every indexed model is added under its full name and, when ModelUtil
        // finds a namespace, also without the leading "namespace." part; duplicates are kept.
        LinkedList names = new LinkedList()
        SenchaIndexUtil.allTypes(ModelIndex.INDEX_ID, project).
                each { alias, className ->
            SenchaIndexUtil.typesFor(getElement().getProject(), ChildClassIndex.INDEX_ID, className as String).each { childClass ->
                names << childClass
                String namespace = ModelUtil.namespaceFor(childClass as String, project)
                if (namespace) {
                    names << ((String) childClass).replace(namespace + ".", "")
                }
            }
        }
        for (String name in names) {
            variants << PrioritizedLookupElement.withPriority(LookupElementBuilder.create(name)
                    .withIcon(SenchaIcon.SMALL)
                    .withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
                    .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                    SenchaCompletionContributor.NORMAL_PRIORITY)
        }
        return variants as Object[]
    }

    String getErrorMessage() {
        // Every dot is removed from the prefix, so "widget." produces "Unknown widget" followed by
        // the quoted value.
        return "Unknown ${prefix.replace('.', '')} " + PsiUtil.getQuotedValue(getElement())
    }
}
