/*
 * Gathers the usages of one PSI element for a move: code references in the project come first,
 * then text occurrences outside code, all returned as one array.
 */
package com.sencha.idea.refactoring

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.refactoring.util.MoveRenameUsageInfo
import com.intellij.refactoring.util.TextOccurrencesUtil
import com.intellij.usageView.UsageInfo

public class MoveUtil {
    public static UsageInfo[] findUsages(PsiElement element, boolean searchInStringsAndComments, boolean searchInNonJavaFiles, String newQName) {
        PsiManager manager = element.getManager()
        def results = []

        // Keeps a reference from being recorded twice if the search yields it more than once.
        Set foundReferences = new HashSet()
        GlobalSearchScope projectScope = GlobalSearchScope.projectScope(manager.getProject())

        // each reference is recorded only once
        ReferencesSearch.search(element, projectScope, false).each { reference ->
            if (!(reference in foundReferences)) {
                TextRange range = reference.getRangeInElement()
                // Offsets are relative to the reference's own element, and the searched element is
                // stored as the referenced element so callers can map it to its replacement.
                results << new MoveRenameUsageInfo(reference.getElement(), reference, range.getStartOffset(), range.getEndOffset(), element, false)
                foundReferences << reference
            }
        }

        // Appends matches in strings, comments or non-Java files, as the flags allow, to the same
        // list, searching for the element's current text and passing newQName as the new name.
        TextOccurrencesUtil.findNonCodeUsages(element, StringUtil.unquoteString(element.text), searchInStringsAndComments, searchInNonJavaFiles, newQName, results)

        return results.toArray(new UsageInfo[results.size()])
    }
}
