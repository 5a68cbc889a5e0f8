/*
 * Inspection that scans an ExtJS class file for function expressions whose method name is in
 * METHODS and reports those that contain no callParent call. Each finding is a weak warning that
 * carries an AddCallParentQuickFix for that function. The whole file is walked once, and
 * containsCallParent does a second recursive walk inside each matching function.
 */
package com.sencha.idea.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil

class CallParentInspection extends ExtJSClassInspection {

    /**
     * Method names that must call the parent implementation; only initComponent is checked.
     */
    private static final Set<String> METHODS = new HashSet<String>(["initComponent"])

    @Override
    protected List<ProblemDescriptor> checkClass(ExtJSClass cls, PsiFile file, InspectionManager manager, boolean isOnTheFly) {
        List problems = []

        file.accept(new JSRecursiveElementVisitor() {
            @Override
            void visitJSFunctionExpression(JSFunctionExpression node) {
                if (PsiUtil.getMethodName(node) in METHODS) {
                    if (!containsCallParent(node)) {
                        // The warning is anchored on the first child of the function's parent, not
                        // on the function itself.
                        problems << manager.createProblemDescriptor(node.parent.firstChild,
                            "Missing call to this.callParent()", [new AddCallParentQuickFix(node)] as LocalQuickFix[],
                            ProblemHighlightType.WEAK_WARNING, true, false)
                    }
                }
                // Continuing the walk means functions nested inside a matching method are also
                // checked.
                super.visitJSFunctionExpression(node)
            }
        })

        return problems
    }

    /**
     * Returns true if any call named callParent appears anywhere under element, including inside
     * nested functions.
     */
    private boolean containsCallParent(PsiElement element) {
        def result = null

        element.accept(new JSRecursiveElementVisitor() {
            @Override
            void visitJSCallExpression(JSCallExpression call) {
                if ("callParent".equals(PsiUtil.getMethodName(call))) {
                    result = call
                }

                else super.visitJSCallExpression(call)
            }
        })

        return result != null
    }

    @Override
    String getDisplayName() {
        "Check for missing this.callParent()"
    }

    @Override
    String getStaticDescription() {
        "Detects methods missing a call to this.callParent()"
    }

    @Override
    String getShortName() {
        "CallParentInspection"
    }
}
