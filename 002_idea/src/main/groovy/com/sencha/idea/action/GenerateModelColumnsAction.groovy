/*
 * An editor action that adds column objects for model fields the columns don't yet reference, when
 * the caret sits inside an Ext JS grid configuration. Both update and generateColumns start at the
 * object literal around the caret and walk outward through enclosing literals until the inferred
 * class is a grid. actionPerformed runs generateColumns inside an undoable command and a write
 * action. generateColumns collects the existing dataIndex values, builds the missing column text
 * with generateFieldCode and splices it into the columns array through addFieldsToColumnsProperty.
 */
package com.sencha.idea.action

import com.intellij.codeInsight.hint.HintManager
import com.intellij.lang.ecmascript6.psi.ES6Property
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.impl.JSChangeUtil
import com.intellij.lang.javascript.psi.util.JSUtils
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.ReadonlyStatusHandler
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.LicenseValidator
import com.sencha.idea.index.ScopeUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.util.ModelUtil
import com.sencha.idea.util.PsiUtil
import com.sencha.idea.util.TypeInferencer
import com.sencha.idea.util.statistics.FeatureTracker

import groovy.transform.PackageScope

import org.apache.commons.lang.StringUtils

public class GenerateModelColumnsAction extends AnAction {

    @Override
    public void actionPerformed(AnActionEvent event) {
        Project currentProject = event.getData(CommonDataKeys.PROJECT)

        // Running the write action inside a command makes the whole insertion one undo step, and
        // the policy suppresses any undo confirmation prompt.
        CommandProcessor.instance.executeCommand(
                currentProject,
                {
                    ApplicationManager.application.runWriteAction {
                        generateColumns(event)
                    }
                }, "Insert Columns", UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION)
    }

    /**
     * Inserts column definitions for the model fields that the enclosing grid's columns don't define yet.
     */
    @PackageScope
    static void generateColumns(AnActionEvent event) {
        Editor editor = event.getData(CommonDataKeys.EDITOR)
        if (!editor) {
            return
        }
        // Returns without changes when the file cannot be made writable.
        if (!ReadonlyStatusHandler.ensureFilesWritable(event.project, event.getData(CommonDataKeys.VIRTUAL_FILE))) {
            return
        }
        PsiFile psiFile = PsiDocumentManager.getInstance(event.project).getPsiFile(editor.document)
        PsiElement currentElement = psiFile.findElementAt(editor.caretModel.offset)

        ScopeUtil.withScope(psiFile) {
            JSObjectLiteralExpression parentExpression = PsiTreeUtil.getParentOfType(currentElement, JSObjectLiteralExpression)
            ExtJSClass fileClass = PsiUtil.parseClass(currentElement, true)
            ExtJSClass selectedClass = TypeInferencer.inferClass(parentExpression, fileClass)

            // Each pass moves one enclosing object literal outward and infers its class again, so
            // the loop ends at the innermost grid literal or with parentExpression null.
            while (parentExpression && !GenerateModelColumnsAction.isGridClass(selectedClass)) {
                parentExpression = PsiTreeUtil.getParentOfType(parentExpression, JSObjectLiteralExpression)
                selectedClass = TypeInferencer.inferClass(parentExpression, fileClass)
            }
            if (!parentExpression) {
                return
            }

            // When the grid literal is the value of a property, the enclosing literal that owns
            // that property is used to look up columns and fields.
            if (parentExpression.parent instanceof JSProperty) {
                parentExpression = PsiTreeUtil.getParentOfType(parentExpression, JSObjectLiteralExpression)
            }

            JSProperty columnsProp = PsiUtil.findProperty(parentExpression, 'columns')
            def existingFields = []
            // Only object-literal columns contribute a dataIndex, so other array elements never
            // suppress generation of a field.
            columnsProp?.value?.children?.each { child ->
                if (child instanceof JSObjectLiteralExpression) {
                    existingFields << PsiUtil.getQuotedValue(child.findProperty('dataIndex'))
                }
            }


            String code = generateFieldCode(parentExpression, existingFields, selectedClass)
            // Empty text has two causes, and the store lookup tells them apart so the hint names
            // the right one.
            if (!code?.trim()) {
                if (!ModelUtil.findStoreProperties(parentExpression.firstProperty, selectedClass)) {
                    HintManager.instance.showErrorHint(editor, "Store could not be found")
                } else {
                    HintManager.instance.showErrorHint(editor, "All fields are already defined in columns")
                }
            } else {
                if (!columnsProp) {
                    columnsProp = PsiUtil.addProperty(parentExpression, "columns", "[]", '')
                } else if (columnsProp instanceof ES6Property || !columnsProp.value) { // if the value is empty
                    String newCode = """{
                        columns: [],dummy:''
                    }"""

                    JSObjectLiteralExpression newProps = JSChangeUtil.createExpressionFromText(columnsProp.project, newCode).psi

                    columnsProp = columnsProp.replace(newProps.firstProperty) as JSProperty
                }

                addFieldsToColumnsProperty(code, columnsProp)

                // If 'columns' is the last property, it must not keep a trailing comma
                if (!PsiTreeUtil.getNextSiblingOfType(columnsProp, JSProperty)) {
                    PsiUtil.removeTrailingComma(columnsProp)
                }

                // Clears the class's cached configuration so later lookups see the inserted
                // columns.
                selectedClass.clearConfigCache()
                FeatureTracker.instance.trackFeatureUsage('Generate columns from model')
            }
        }
    }

    /**
     * For each model field not yet used, builds an object literal whose header splits the name on
     * camel case and capitalizes it. For example, firstName becomes first Name and then First
     * Name. findResults drops the nulls for existing fields, and the pieces are joined with ", ".
     * When every field already exists, the result is an empty string.
     */
    private static String generateFieldCode(JSObjectLiteralExpression parentExpression, List existingFields, ExtJSClass cls) {
        List fieldNames = ModelUtil.getFieldNames(parentExpression.firstProperty, cls)
        fieldNames.findResults { fieldName ->
            if (!existingFields.contains(fieldName)) {
                String text = StringUtils.splitByCharacterTypeCamelCase(fieldName as String).join(' ').capitalize()
                """{
                    text: '$text',
                    dataIndex: '$fieldName'
                }"""
            } else {
                null
            }
        }.join(', ')
    }

    private static void addFieldsToColumnsProperty(String code, JSProperty columnsProp) {
        // With several new columns the joined text parses as one comma-separated expression, which
        // is inserted as a single element sequence.
        PsiElement newColumns = JSChangeUtil.createExpressionFromText(columnsProp.project, code).psi
        JSArrayLiteralExpression array = columnsProp.value as JSArrayLiteralExpression
        // The array's last child is its closing bracket. Stepping back over preceding whitespace
        // lets the comma land before any indentation.
        PsiElement anchor = array.lastChild

        if (anchor.prevSibling instanceof PsiWhiteSpace) {
            anchor = anchor.prevSibling
        }

        // If we're adding on to existing columns
        if (array.children.length > 0 && !(array.text ==~ /(?s).*,\s*]/)) {
            // Insert a comma after the last existing column
            PsiElement lastColumn = array.children.last()
            // A comma is added only when the array already has elements and its text does not
            // already end in a comma before the bracket. For example, [{...}] gets a comma, but
            // [{...},] does not.
            PsiElement commaElement = PsiUtil.createComma(columnsProp.project)
            // The comma goes right after the last column, or before the anchor when that column has
            // no following sibling.
            PsiElement anchorForComma = lastColumn.nextSibling ?: anchor
            array.addBefore(commaElement, anchorForComma)
        }

        // New columns always go directly before the closing bracket, after any comma inserted
        // above.
        array.addBefore(newColumns, array.lastChild)
    }

    @Override
    public void update(AnActionEvent event) {
        // The action starts hidden, so every early return below leaves it invisible. It is shown
        // only once a grid class is found.
        event.presentation.visible = false

        Editor editor = event.getData(CommonDataKeys.EDITOR)
        if (!editor) {
            return
        }
        PsiFile psiFile = PsiDocumentManager.getInstance(event.project).getPsiFile(editor.document)

        // The action is offered only with a valid license and in JavaScript files.
        if (LicenseValidator.instance.valid && JSUtils.isJavaScriptFile(psiFile)) {
            ScopeUtil.withScope(psiFile) {
                PsiElement currentElement = psiFile.findElementAt(editor.caretModel.offset)
                if (!currentElement) return

                JSObjectLiteralExpression parentExpression = PsiTreeUtil.getParentOfType(currentElement, JSObjectLiteralExpression)
                if (!parentExpression) return

                ExtJSClass fileClass = PsiUtil.parseClass(currentElement, true)
                ExtJSClass selectedClass = TypeInferencer.inferClass(parentExpression, fileClass)

                while (parentExpression && !GenerateModelColumnsAction.isGridClass(selectedClass)) {
                    parentExpression = PsiTreeUtil.getParentOfType(parentExpression, JSObjectLiteralExpression)
                    selectedClass = TypeInferencer.inferClass(parentExpression, fileClass)
                }

                if (isGridClass(selectedClass)) {
                    event.presentation.visible = true
                    event.presentation.enabled = true
                }
            }
        }
    }

    @PackageScope
    static boolean isGridClass(ExtJSClass extJSClass) {
        // A null class counts as not a grid. A class counts as a grid only if it extends either of
        // the two named grid classes.
        extJSClass?.extendsClass('Ext.grid.Panel', true) || extJSClass?.extendsClass('Ext.grid.Grid', true)
    }
}
