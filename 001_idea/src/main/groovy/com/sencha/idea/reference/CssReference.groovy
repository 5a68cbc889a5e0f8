/*
 * Links CSS class names written in Sencha JavaScript strings to their CSS definitions and offers
 * them in completion. create checks the surrounding PSI for a property or call whose name ends in
 * "cls", then makes one reference per whitespace-separated name. Each reference resolves only its
 * own slice through the CSS index, while completion lists every indexed class name.
 */
package com.sencha.idea.reference

import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.icons.AllIcons
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiPolyVariantReferenceBase
import com.intellij.psi.ResolveResult
import com.intellij.psi.css.CssSelectorSuffix
import com.intellij.psi.css.impl.stubs.index.CssIndexUtil
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import com.sencha.idea.completion.InsertHandlers
import com.sencha.idea.completion.SenchaCompletionContributor
import com.sencha.idea.util.PsiUtil
import groovy.transform.CompileStatic

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.jetbrains.annotations.NotNull

@CompileStatic
class CssReference extends PsiPolyVariantReferenceBase<PsiElement> {

    CssReference(PsiElement element, TextRange range) {
        super(element, range)
    }

    static List<CssReference> create(PsiElement element) {
        if (receivesCssClasses(element)) {
            String text = element.text
            // Each run of non-whitespace is one class name, so a string holding several classes
            // yields several references.
            Pattern p = Pattern.compile('\\S+')
            Matcher m = p.matcher(StringUtil.unquoteString(text))
            List<TextRange> ranges = []

            // For text 'x-btn big' (11 chars) the matches [0,5) and [6,9) become ranges (1,6) and
            // (7,10); the min keeps the last range inside an unterminated literal.
            while (m.find()) {
                // offsets are shifted by one for the opening quote
                ranges << new TextRange(m.start() + 1, Math.min(text.length(), m.end() + 1))
            }
            return ranges.collect { new CssReference(element, it) }
        }
        // Null rather than an empty list means the element takes no CSS classes.
        return null
    }

    /**
     * A literal is judged by the property or argument list holding it, and the suffix test ignores
     * case, so cls, baseCls and bodyCLS all qualify.
     */
    private static boolean receivesCssClasses(PsiElement element) {
        if (element instanceof JSLiteralExpression) {
            element = element.parent
        }
        if (element instanceof JSProperty) {
            return element.name.toLowerCase().endsWith("cls")
        }

        if (element instanceof JSArgumentList) {
            String methodName = PsiUtil.getMethodName((JSCallExpression) element.parent)?.toLowerCase()
            return methodName?.endsWith("cls")
        }
        return false
    }

    @Override
    Object[] getVariants() {
        Project project = element.project
        List results = []
        // The closure returns true so iteration never stops early and every class name in project
        // and library scope is collected.
        CssIndexUtil.processAllClassNamesInScope(
                project,
                GlobalSearchScope.allScope(project),
                { String cls ->
                    results << PrioritizedLookupElement.withPriority(
                        LookupElementBuilder.create(cls)
                            .withIcon(AllIcons.Xml.Css_class)
                            .withInsertHandler(InsertHandlers.STRING_LITERAL_INSERT_HANDLER)
                            .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE),
                        SenchaCompletionContributor.NORMAL_PRIORITY
                    )
                    true
                }
        )
        return results as Object[]
    }

    @NotNull
    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        if (!(element instanceof JSLiteralExpression) || !((JSLiteralExpression)element).isQuotedLiteral()) {
            return ResolveResult.EMPTY_ARRAY
        }
        // Only this reference's slice is used, so each name in a multi-class string resolves on
        // its own.
        String cls = rangeInElement.substring(element.text)
        Project project = element.project
        List results = []
        GlobalSearchScope scope = GlobalSearchScope.allScope(project)
        // Several selectors can define one class, so every match is kept as a poly-variant result.
        CssIndexUtil.processClasses(cls, project, scope,
                { CssSelectorSuffix el ->
                    results << el
                    return true
                } as Processor)

        return PsiElementResolveResult.createResults(results)
    }

    @Override
    boolean isSoft() {
        // Soft, so a class with no CSS definition is not reported as unresolved.
        return true
    }
}
