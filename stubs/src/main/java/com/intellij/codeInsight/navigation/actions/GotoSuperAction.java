// Stand-in of the IntelliJ platform type GotoSuperAction: only what this plugin uses.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.psi.util.PsiUtilCore;

// Go to super: the first codeInsight.gotoSuper handler for the language at the caret that is valid for the file.
public class GotoSuperAction {
    public static void gotoSuper(final EditorActionManager.Place place) {
        FileEditorManager editors = FileEditorManager.getInstance(place.project);
        for (Object o : EditorActionManager.extensions("com.intellij.codeInsight.gotoSuper", PsiUtilCore.getLanguageAtOffset(place.psiFile, place.offset))) {
            final CodeInsightActionHandler handler = (CodeInsightActionHandler) o;
            if (handler instanceof LanguageCodeInsightActionHandler && !((LanguageCodeInsightActionHandler) handler).isValidFor(place.editor, place.psiFile)) continue;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    handler.invoke(place.project, place.editor, place.psiFile);
                }
            };
            int openings = editors.getOpenings();
            if (handler.startInWriteAction()) ApplicationManager.getApplication().runWriteAction(run);
            else run.run();
            Editor editor = editors.getSelectedTextEditor();
            if (editors.getOpenings() != openings) return;
            // The outcome is reported on standard output, as "no super" or the new caret file and
            // position; the platform action only moves the caret and prints nothing.
            if (editor == null || editor == place.editor && editor.getCaretModel().getOffset() == place.offset) System.out.println("no super");
            else System.out.println("caret: " + editors.displayPath(editors.getSelectedFiles()[0]) + " " + FileEditorManager.position(editor.getDocument(), editor.getCaretModel().getOffset()));
            return;
        }
        System.out.println("no goto-super handler for " + place.psiFile.getName());
    }
}
