/*
 * Reports problems on the Ext JS classes declared in a JavaScript file, for the Sencha inspections
 * that extend it. checkFile first stops with an empty result when the license check fails or the
 * file is plain text. Otherwise it walks the whole file, collects every Ext.define call that
 * parses into a class, and then hands each class in turn to the subclass's checkClass. It merges
 * all returned problems into one array, or null when there are none. It also supplies the shared
 * group, naming and enabled-by-default settings.
 */
package com.sencha.idea.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.PsiPlainTextFileImpl
import com.sencha.idea.LicenseValidator
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.PsiUtil
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NotNull

/**
 * A common base class for Ext JS inspections that operate on classes
 */
public abstract class ExtJSClassInspection extends LocalInspectionTool {

  // license state is looked up once and cached for all inspections
  private static Boolean _validLicense = null

  protected boolean isLicenseValid() {
    // The license is asked for only on the first call and is held in a static field for all
    // subclasses, so a later change of license is not seen until the class is reloaded.
    if (_validLicense == null) {
      _validLicense = LicenseValidator.instance.valid
    }

    return _validLicense
  }

  @Override
  public boolean runForWholeFile() {
    return true
  }

  @Override
  final ProblemDescriptor[] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
    if (!isLicenseValid()) {
      return new ProblemDescriptor[0]
    }

    if (file instanceof PsiPlainTextFileImpl) {
      return new ProblemDescriptor[0]
    }

    // Classes are collected completely before any is checked, so checkClass runs in file order
    // over a finished list.
    ScopeUtil.withScope(file) {
      // find plain Ext.define() calls
      def classes = new LinkedList()
      file.accept(new JSRecursiveElementVisitor() {
        @Override
        void visitJSCallExpression(JSCallExpression node) {
          if (PsiUtil.isExtDefine(node)) {
            def definition = PsiUtil.parseClass(node)
            // Calls that parseClass cannot turn into a class are skipped instead of being added as
            // null.
            if (definition) {
              classes << definition
            }
          }
          // Calling super keeps the recursive walk going into the call's arguments, so Ext.define
          // calls nested inside other calls are found too.
          super.visitJSCallExpression(node)
        }
      })

      // now we have all class definitions: check each

      def problems = new LinkedList<ProblemDescriptor>()
      for (ExtJSClass cls : classes) {
        problems.addAll checkClass(cls, file, manager, isOnTheFly)
      }

      return problems.empty ? null : problems as ProblemDescriptor[]
    }
  }

  abstract protected List<ProblemDescriptor> checkClass(ExtJSClass cls, PsiFile file, InspectionManager manager, boolean isOnTheFly)

  @Nls
  public String getGroupDisplayName() {
    return 'Sencha'
  }

  public String[] getGroupPath() {
    return ['JavaScript', 'Sencha'] as String[]
  }

  public boolean isEnabledByDefault() {
    return true
  }

  @NotNull
  public String getShortName() {
    // The short name is the subclass's simple name, so renaming a subclass also changes its short
    // name.
    return getClass().getSimpleName()
  }

  public String getStaticDescription() {
    return getDisplayName()
  }
}
