/*
 * Flags string literals in a file whose controller-method reference does not resolve, but only
 * when a view controller class can be found for them. checkClass walks the whole file with a
 * recursive visitor that skips literals used as a 'scope' value. For each remaining unresolved
 * reference it adds a problem naming the method and the controller. When the method name is not
 * blank, the problem also offers a quick fix that creates the method. The fix is given the
 * enclosing property's name as the event name.
 */
package com.sencha.idea.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiFile
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.reference.ControllerMethodReference
import com.sencha.idea.util.PsiUtil
import com.sencha.idea.util.ViewControllerFinder

public class UnknownControllerMethodInspection extends ExtJSClassInspection {

    @Override
    protected List<ProblemDescriptor> checkClass (ExtJSClass cls, PsiFile file, InspectionManager manager, boolean isOnTheFly) {
        List<ProblemDescriptor> problems = []

        // The visit covers the entire file, not just the declaration of cls; cls is only used to
        // locate the controller for each literal.
        file.accept(new JSRecursiveElementVisitor() {
            @Override
            void visitJSLiteralExpression (JSLiteralExpression literal) {
                // the scope of a listener is not a controller method
                if ('scope' == PsiUtil.coerce(literal.parent, JSProperty)?.name) {
                    return
                }

                String methodName = PsiUtil.getQuotedValue(literal)
                // find yields the first reference of that kind, or null if the literal carries
                // none.
                ControllerMethodReference ref = literal.references.find { it instanceof ControllerMethodReference }
                // Literals without such a reference, or whose reference resolves to an existing
                // method, are not problems.
                if (!ref || ref.resolve()) {
                    return
                }

                // With no controller to name in the message or to hold a new method, the literal
                // is left unreported.
                ExtJSClass controllerClass = new ViewControllerFinder(literal, cls).find()
                if (!controllerClass) {
                    return
                }

                List fixes = []

                // A blank name such as '' is still reported, but with an empty fix array, since
                // there is no method name to create.
                if (!StringUtil.isEmptyOrSpaces(methodName)) {
                    fixes << new CreateControllerMethodQuickFix(literal, deriveEventName(literal), controllerClass, methodName)
                }
                problems << manager.createProblemDescriptor(literal, "Method ${methodName} not found in ${controllerClass.name}",
                        fixes as LocalQuickFix[],
                        ProblemHighlightType.LIKE_UNUSED_SYMBOL, true, false)
            }
        })

        return problems
    }

    /**
     * For a listener like {click: 'onClick'} the literal's parent property gives 'click'; a
     * literal that is not a property value yields null, and the quick fix receives that null.
     */
    private String deriveEventName (JSLiteralExpression literal) {
        return PsiUtil.coerce(literal.parent, JSProperty)?.name
    }

    @Override
    String getDisplayName () {
        return 'Check for missing controller methods in view event listeners'
    }

    @Override
    String getStaticDescription () {
        return getDisplayName()
    }

    @Override
    String getShortName () {
        return 'UnknownControllerMethodInspection'
    }
}
