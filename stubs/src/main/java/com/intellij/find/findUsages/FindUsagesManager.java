// Stand-in of the IntelliJ platform type FindUsagesManager: only what this plugin uses.
package com.intellij.find.findUsages;

import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

// Find usages: the element to search is the first of (the targets of the references there, the element there
// and its parents) that a findUsagesHandlerFactory accepts, else the first reference target; its handler's
// references are printed as PATH L:C LINE.
public class FindUsagesManager {
    public static FindUsagesHandler findHandler(EditorActionManager.Place place) {
        List<PsiElement> candidates = new ArrayList<PsiElement>();
        for (PsiReference ref : EditorActionManager.referencesAt(place.psiFile, place.offset)) candidates.addAll(EditorActionManager.resolve(ref));
        List<PsiElement> resolved = new ArrayList<PsiElement>(candidates);
        PsiElement leaf = place.psiFile.findElementAt(place.offset);
        if (leaf == null && place.offset > 0) leaf = place.psiFile.findElementAt(place.offset - 1);
        for (PsiElement e = leaf; e != null && !(e instanceof PsiFile); e = e.getParent()) candidates.add(e);
        for (PsiElement candidate : candidates) {
            for (Object o : EditorActionManager.extensions("com.intellij.findUsagesHandlerFactory", candidate.getLanguage())) {
                FindUsagesHandlerFactory factory = (FindUsagesHandlerFactory) o;
                if (factory.canFindUsages(candidate)) {
                    FindUsagesHandler handler = factory.createFindUsagesHandler(candidate, false);
                    if (handler != null) return handler;
                }
            }
        }
        return resolved.isEmpty() ? null : new FindUsagesHandler(resolved.get(0));
    }

    public static void findUsages(EditorActionManager.Place place) {
        FindUsagesHandler handler = findHandler(place);
        if (handler == null) {
            System.out.println("no element to find usages of");
            return;
        }
        System.out.println("usages of: " + EditorActionManager.describe(place.project, handler.getPsiElement()));
        FileEditorManager editors = FileEditorManager.getInstance(place.project);
        TreeSet<String> lines = new TreeSet<String>();
        List<PsiElement> elements = new ArrayList<PsiElement>();
        for (PsiElement e : handler.getPrimaryElements()) elements.add(e);
        for (PsiElement e : handler.getSecondaryElements()) elements.add(e);
        for (PsiElement element : elements) {
            for (PsiReference ref : handler.findReferencesToHighlight(element, GlobalSearchScope.allScope(place.project))) {
                PsiElement at = ref.getElement();
                PsiFile file = at.getContainingFile();
                TextRange range = at.getTextRange();
                if (file == null || range == null) continue;
                VirtualFile vf = file.getVirtualFile() != null ? file.getVirtualFile() : file.getOriginalFile().getVirtualFile();
                String path = vf != null ? editors.displayPath(vf) : file.getName();
                int offset = range.getStartOffset() + ref.getRangeInElement().getStartOffset();
                String text = file.getText();
                String[] lc = EditorActionManager.position(text, offset).split(":");
                lines.add(String.format("%s\t%08d\t%08d\t%s %s:%s %s", path, Integer.parseInt(lc[0]), Integer.parseInt(lc[1]), path, lc[0], lc[1], EditorActionManager.lineAt(text, offset).trim()));
            }
        }
        if (lines.isEmpty()) System.out.println("no usages");
        for (String line : lines) System.out.println(line.split("\t", 4)[3]);
    }
}
