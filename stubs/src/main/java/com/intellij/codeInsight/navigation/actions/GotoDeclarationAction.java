// Stand-in of the IntelliJ platform type GotoDeclarationAction: only what this plugin uses.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

// Go to declaration: the first gotoDeclarationHandler with targets wins, else the targets of the references there.
public class GotoDeclarationAction {
    public static List<PsiElement> findTargets(EditorActionManager.Place place) {
        List<PsiElement> targets = new ArrayList<PsiElement>();
        PsiElement leaf = place.psiFile.findElementAt(place.offset);
        if (leaf == null && place.offset > 0) leaf = place.psiFile.findElementAt(place.offset - 1);
        if (leaf != null) {
            for (Object o : EditorActionManager.extensions("com.intellij.gotoDeclarationHandler", leaf.getLanguage())) {
                PsiElement[] found = ((GotoDeclarationHandler) o).getGotoDeclarationTargets(leaf, place.offset, place.editor);
                if (found == null || found.length == 0) continue;
                for (PsiElement e : found) if (e != null && !targets.contains(e)) targets.add(e);
                if (!targets.isEmpty()) return targets;
            }
        }
        for (PsiReference ref : EditorActionManager.referencesAt(place.psiFile, place.offset)) {
            for (PsiElement e : EditorActionManager.resolve(ref)) if (!targets.contains(e)) targets.add(e);
        }
        return targets;
    }

    public static void gotoDeclaration(EditorActionManager.Place place) {
        List<PsiElement> targets = findTargets(place);
        // Targets are printed one per line, or "no declaration" when there are none; the platform
        // action instead navigates to the target or offers a choice when there are several.
        if (targets.isEmpty()) System.out.println("no declaration");
        for (PsiElement target : targets) System.out.println(EditorActionManager.describe(place.project, target));
    }
}
