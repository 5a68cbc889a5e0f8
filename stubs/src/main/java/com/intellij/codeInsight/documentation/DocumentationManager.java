// Stand-in of the IntelliJ platform type DocumentationManager: only what this plugin uses.
package com.intellij.codeInsight.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.documentation.DocumentationProviderEx;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.List;

// Quick documentation: the element to document (a provider's custom element, else the target of the reference
// there, else the element there), then the providers' quick navigate info and documentation; without any
// documentation, the comment just before the element.
public class DocumentationManager {
    public static List<DocumentationProvider> providers(PsiElement context) {
        List<DocumentationProvider> result = new ArrayList<DocumentationProvider>();
        for (String ep : new String[]{"com.intellij.lang.documentationProvider", "com.intellij.documentationProvider"}) {
            for (Object o : EditorActionManager.extensions(ep, context.getLanguage())) result.add((DocumentationProvider) o);
        }
        return result;
    }

    public static PsiElement findTargetElement(EditorActionManager.Place place, PsiElement context, List<DocumentationProvider> providers) {
        for (DocumentationProvider provider : providers) {
            if (!(provider instanceof DocumentationProviderEx)) continue;
            PsiElement custom = ((DocumentationProviderEx) provider).getCustomDocumentationElement(place.editor, place.psiFile, context);
            if (custom != null) return custom;
        }
        for (PsiReference ref : EditorActionManager.referencesAt(place.psiFile, place.offset)) {
            List<PsiElement> targets = EditorActionManager.resolve(ref);
            if (!targets.isEmpty()) return targets.get(0);
        }
        return context.getParent() != null && !(context.getParent() instanceof PsiFile) ? context.getParent() : context;
    }

    /**
     * Prints the element, quick navigate info and documentation to standard output instead of
     * opening the platform's documentation popup.
     */
    public static void showDoc(EditorActionManager.Place place) {
        PsiElement context = place.psiFile.findElementAt(place.offset);
        if (context == null && place.offset > 0) context = place.psiFile.findElementAt(place.offset - 1);
        if (context == null) {
            System.out.println("no element");
            return;
        }
        List<DocumentationProvider> providers = providers(context);
        PsiElement target = findTargetElement(place, context, providers);
        System.out.println("element: " + EditorActionManager.describe(place.project, target));
        String quick = null, doc = null;
        for (DocumentationProvider provider : providers) {
            if (quick == null) quick = provider.getQuickNavigateInfo(target, context);
            if (doc == null) doc = provider.generateDoc(target, context);
        }
        if (quick != null) System.out.println("quick: " + quick);
        if (doc == null) {
            PsiComment comment = commentBefore(target);
            if (comment != null) doc = comment.getText();
        }
        if (doc != null) System.out.println("doc:\n" + doc);
        if (quick == null && doc == null) System.out.println("no documentation");
    }

    // The comment leading an element or just before it, or before the outer elements it starts.
    private static PsiComment commentBefore(PsiElement element) {
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof PsiComment) return (PsiComment) child;
            if (!(child instanceof PsiWhiteSpace)) break;
        }
        for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
            PsiElement prev = e.getPrevSibling();
            while (prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
            if (prev instanceof PsiComment) return (PsiComment) prev;
            if (prev != null) return null;
        }
        return null;
    }
}
