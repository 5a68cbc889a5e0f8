/*
 * Creates a JavaScript file from an IDE file template and adds it to a directory. Properties start
 * from the template manager's defaults, and non-empty params are layered on top. The rendered text
 * is parsed into an in-memory PSI file and added to the directory. Reformatting, when requested,
 * runs on the added copy.
 */
package com.sencha.idea.util

import com.intellij.codeInsight.actions.ReformatCodeProcessor
import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.lang.javascript.JavaScriptFileType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import groovy.transform.CompileStatic

@CompileStatic
public class TemplateUtil {
    /**
     * create new JavaScript file from a template
     *
     * @param dir - PsiDirectory to add new file
     * @param fileName - file name with extension ( i.e - Foo.js )
     * @param template - FileTemplate
     * @param reformat - apply reformat code processor to newly created file if true
     * @param params - template properties to replace in template text, empty values are skipped
     * @return PsiFile - newly created file
     */
    public static PsiFile createFromTemplate(PsiDirectory dir, String fileName, FileTemplate template, boolean reformat, Map<String, String> params) {
        Project project = dir.project
        PsiFileFactory fileFactory = PsiFileFactory.getInstance(project)

        FileTemplateManager manager = FileTemplateManager.getDefaultInstance()
        // The defaults are passed as fallback Properties, so any key the params don't set still
        // resolves to its default value.
        def properties = new Properties(manager.defaultProperties)

        params.each() { key, value ->
            if(value) {
                properties.setProperty(key, value)
            }
        }

        String text = template.getText(properties)
        PsiFile file = fileFactory.createFileFromText(fileName, JavaScriptFileType.INSTANCE, text)
        // dir.add returns the element actually stored in the directory, so the reformat and the
        // returned value refer to it rather than the detached copy.
        file = (PsiFile) dir.add(file)

        if(reformat) {
            // Runs synchronously through run() on the stored file.
            new ReformatCodeProcessor(project, file, null, false).run()
        }

        return file
    }
}
