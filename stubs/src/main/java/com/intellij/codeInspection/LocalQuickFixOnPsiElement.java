// Stand-in of the IntelliJ platform type LocalQuickFixOnPsiElement: only what this plugin uses.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

// A quick fix bound to the elements it was made for (kept through smart pointers, so it still finds them
// after a reparse); applying it calls invoke with those elements and their file.
public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
    private final Anchor start;
    private final Anchor end;

    protected LocalQuickFixOnPsiElement(PsiElement element) {
        this(element, element);
    }

    public LocalQuickFixOnPsiElement(PsiElement startElement, PsiElement endElement) {
        start = new Anchor(startElement);
        end = endElement == startElement ? start : new Anchor(endElement);
    }

    public abstract String getText();

    @Override
    public String getName() {
        return getText();
    }

    public PsiElement getStartElement() {
        return start.get();
    }

    public PsiElement getEndElement() {
        return end.get();
    }

    public abstract void invoke(Project project, PsiFile file, PsiElement startElement, PsiElement endElement);

    @Override
    public void applyFix(Project project, ProblemDescriptor descriptor) {
        PsiElement startElement = getStartElement();
        PsiElement endElement = getEndElement();
        if (startElement == null || endElement == null) return;
        PsiFile file = startElement.getContainingFile();
        if (file == null) return;
        invoke(project, file, startElement, endElement);
    }

    private static final class Anchor {
        private final PsiElement element;
        private final SmartPsiElementPointer<PsiElement> pointer;
        private final VirtualFile file;
        private final Project project;

        Anchor(PsiElement element) {
            this.element = element;
            this.project = element == null ? null : element.getProject();
            boolean isFile = element instanceof PsiFile;
            this.file = isFile ? ((PsiFile) element).getVirtualFile() : null;
            this.pointer = element == null || isFile || project == null ? null : SmartPointerManager.getInstance(project).createSmartPsiElementPointer(element);
        }

        PsiElement get() {
            if (element == null) return null;
            if (pointer != null) return pointer.getElement();
            if (file == null || project == null) return element;
            // A file: its current PSI (rebuilt when its text changed).
            PsiFile current = PsiManager.getInstance(project).findFile(file);
            return current != null ? current : element;
        }
    }
}
