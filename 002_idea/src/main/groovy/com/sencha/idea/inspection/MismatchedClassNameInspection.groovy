/*
 * Flags an Ext JS class whose declared name disagrees with where its file lives. For each class,
 * it compares the actual package and file name with the name that AppUtil derives for the class.
 * It reports at most one weak warning, anchored on the class-name literal, and offers quick fixes
 * that rename the class or move or rename the file.
 */
package com.sencha.idea.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiFile
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.AppUtil
import groovy.transform.CompileStatic

/** Checks that the class name matches the file name */
@CompileStatic
public class MismatchedClassNameInspection extends ExtJSClassInspection {

  @Override
  protected List<ProblemDescriptor> checkClass(ExtJSClass cls, PsiFile file, InspectionManager manager, boolean isOnTheFly) {

    // Without a name literal there is nothing to anchor the warning on, so the class is skipped.
    if (!cls.classNameLiteral) {
      return new LinkedList()
    }

    List<ProblemDescriptor> problems = []

    String actualFileName = file.name
    String expectedFileName = expectedFileNameFor(cls)
    String expectedClassName = AppUtil.fullyQualifiedNameFor(cls)
    // When no expected name can be derived, the class is not checked at all.
    if (expectedClassName == null) {
      return []
    }

    // For example, the name MyApp.view.Main gives the package MyApp.view, which is compared with
    // the package of the expected name.
    String actualPackageName = StringUtil.getPackageName(cls.name)
    String expectedPackageName = StringUtil.getPackageName(expectedClassName)

    // A package mismatch takes priority and is fixed by moving the file, so a wrong file name is
    // reported only when the packages agree.
    if (actualPackageName != expectedPackageName) {
        problems << manager.createProblemDescriptor(cls.classNameLiteral,
                "Fully qualified class name does not match path",
                [new RenameClassQuickFix(cls, expectedClassName), new MoveFileQuickFix(file, cls)] as LocalQuickFix[],
                ProblemHighlightType.WEAK_WARNING,
                true,
                false)
    } else if (actualFileName != expectedFileName) {
      problems << manager.createProblemDescriptor(cls.classNameLiteral,
              "Class should be in a file called $expectedFileName",
              [new RenameClassQuickFix(cls, expectedClassName), new RenameFileQuickFix(file, expectedFileName)] as LocalQuickFix[],
              ProblemHighlightType.WEAK_WARNING,
              true,
              false)
    }

    return problems
  }

  private String expectedFileNameFor(ExtJSClass cls) {
    // The dot is escaped because split takes a regex, so MyApp.view.Main yields Main.js; a name
    // without dots becomes the whole name plus .js.
    String[] parts = cls.name.split("\\.")
    return "${parts[parts.length - 1]}.js"
  }

  public String getDisplayName() {
    return 'Checks that the class name matches the file name'
  }

}
