/*
 * Walks every JavaScript literal in the file and flags those whose checked reference does not
 * resolve. It reports the reference's own error message with LIKE_UNUSED_SYMBOL highlighting and
 * no quick fixes. Wildcard literals are skipped.
 */
package com.sencha.idea.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiFile
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.reference.AbstractCheckedReference

public class UnknownClassInspection extends ExtJSClassInspection {
    @Override
    protected List<ProblemDescriptor> checkClass(ExtJSClass cls, PsiFile file, InspectionManager manager, boolean isOnTheFly) {
        def problems = []

        file.accept(new JSRecursiveElementVisitor() {
            public void visitJSLiteralExpression(JSLiteralExpression literal) {
                // Wildcard references are not checked
                if (StringUtil.unquoteString(literal.getText()).endsWith(".*")) {
                    return
                }

                // Only the first reference of the checked type is used, and literals without one
                // give null and are skipped.
                AbstractCheckedReference ref = (AbstractCheckedReference) literal.getReferences().find { it instanceof AbstractCheckedReference }

                // A problem is reported only when a checked reference exists and its resolve
                // returns null.
                if (ref && !ref.resolve()) {
                    problems << manager.createProblemDescriptor(literal, ref.getErrorMessage(), [] as LocalQuickFix[], ProblemHighlightType.LIKE_UNUSED_SYMBOL, true, false)
                }
            }
        })

        return problems
    }

    @Override
    public String getDisplayName() {
        return "Check for references to unknown classes"
    }

    @Override
    public String getStaticDescription() {
        return getDisplayName()
    }

    @Override
    public String getShortName() {
        return "UnknownClassInspection"
    }
}
