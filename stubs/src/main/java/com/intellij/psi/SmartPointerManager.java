// Stand-in of the IntelliJ platform type SmartPointerManager: only what this plugin uses.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

public class SmartPointerManager {
    private final Project project;

    public SmartPointerManager(Project project) {
        this.project = project;
    }

    public static SmartPointerManager getInstance(Project project) {
        // This stub makes a new manager on each call, where the platform keeps one per project.
        return new SmartPointerManager(project);
    }

    public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
        return new Pointer<E>(project, element);
    }

    // Keeps the element while it is valid; after a reparse, finds the element of the same class and
    // start offset in the file's new PSI.
    private static final class Pointer<E extends PsiElement> implements SmartPsiElementPointer<E> {
        private final Project project;
        private final VirtualFile file;
        private final Class<?> elementClass;
        private E element;
        private TextRange range;

        Pointer(Project project, E element) {
            this.project = project;
            this.element = element;
            this.elementClass = element.getClass();
            PsiFile psiFile = element.getContainingFile();
            this.file = psiFile == null ? null : psiFile.getVirtualFile();
            this.range = element.getTextRange();
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized E getElement() {
            if (element != null && element.isValid()) {
                range = element.getTextRange();
                return element;
            }
            if (file == null || range == null || project == null) return null;
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            // The platform moves a pointer's range with each edit of the document. This stub only
            // looks at the last start offset it saw, so text inserted before the element can give
            // null or another element of the same class starting there.
            for (PsiElement e = psiFile == null ? null : psiFile.findElementAt(range.getStartOffset()); e != null && e != psiFile; e = e.getParent()) {
                TextRange r = e.getTextRange();
                if (r == null || r.getStartOffset() != range.getStartOffset()) break;
                if (elementClass.isInstance(e)) {
                    element = (E) e;
                    return element;
                }
            }
            return null;
        }

        @Override
        public Project getProject() {
            return project;
        }

        @Override
        public PsiFile getContainingFile() {
            E e = getElement();
            return e != null ? e.getContainingFile() : file == null ? null : PsiManager.getInstance(project).findFile(file);
        }

        @Override
        public VirtualFile getVirtualFile() {
            return file;
        }
    }
}
