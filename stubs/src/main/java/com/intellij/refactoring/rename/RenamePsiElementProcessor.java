// Stand-in of the IntelliJ platform type RenamePsiElementProcessor: only what this plugin uses.
package com.intellij.refactoring.rename;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// How one kind of element is renamed. The processors registered under "com.intellij.renamePsiElementProcessor" are
// asked in registration order; DEFAULT renames any named element and its references.
public abstract class RenamePsiElementProcessor {
    public static final String EP_NAME = "com.intellij.renamePsiElementProcessor";

    /**
     * This DEFAULT accepts only files, directories and elements with a public setName(String)
     * method, whereas IntelliJ's DEFAULT accepts every element.
     */
    public static final RenamePsiElementProcessor DEFAULT = new RenamePsiElementProcessor() {
        @Override
        public boolean canProcessElement(PsiElement element) {
            return element instanceof PsiFileSystemItem || setNameMethod(element) != null;
        }
    };

    public abstract boolean canProcessElement(PsiElement element);

    // The default: the element takes the new name (a file or directory is renamed on disk), then each code usage's
    // reference is told the new name; the listener hears of the renamed element.
    public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener) throws IncorrectOperationException {
        PsiElement renamed = setName(element, newName);
        for (UsageInfo usage : usages) RenameUtil.rename(usage, newName);
        if (listener != null) listener.elementRenamed(renamed);
    }

    public PsiElement substituteElementToRename(PsiElement element, Editor editor) {
        return element;
    }

    public RenameDialog createRenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext, Editor editor) {
        return new RenameDialog(project, element, nameSuggestionContext, editor);
    }

    public static RenamePsiElementProcessor forElement(PsiElement element) {
        // Extensions are consulted only when the application is an ApplicationImpl; otherwise
        // DEFAULT comes back at once, whereas IntelliJ always asks the registered processors
        // before falling back to DEFAULT.
        if (ApplicationManager.getApplication() instanceof ApplicationImpl) {
            for (Object o : ((ApplicationImpl) ApplicationManager.getApplication()).getExtensions(EP_NAME)) {
                if (o instanceof RenamePsiElementProcessor && ((RenamePsiElementProcessor) o).canProcessElement(element)) return (RenamePsiElementProcessor) o;
            }
        }
        return DEFAULT;
    }

    private static PsiElement setName(PsiElement element, String newName) {
        if (element instanceof PsiFileSystemItem) {
            PsiFileSystemItem item = (PsiFileSystemItem) element;
            VirtualFile file = item.getVirtualFile();
            if (file == null) throw new IncorrectOperationException("cannot rename " + element + ": it has no file");
            PsiManager manager = item.getManager();
            if (manager instanceof PsiManagerImpl) ((PsiManagerImpl) manager).dropFile(file);
            try {
                file.rename(RenamePsiElementProcessor.class, newName);
            } catch (IOException e) {
                throw new IncorrectOperationException("cannot rename " + file.getPath() + ": " + e.getMessage(), e);
            }
            if (manager == null) return element;
            PsiElement renamed = item.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
            return renamed != null ? renamed : element;
        }
        // A PsiNamedElement: its own setName.
        Method m = setNameMethod(element);
        if (m == null) throw new IncorrectOperationException("cannot rename " + element + ": it has no name");
        try {
            Object result = m.invoke(element, newName);
            return result instanceof PsiElement ? (PsiElement) result : element;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IncorrectOperationException("cannot rename " + element + ": " + cause, cause);
        } catch (IllegalAccessException e) {
            throw new IncorrectOperationException("cannot rename " + element + ": " + e, e);
        }
    }

    private static Method setNameMethod(PsiElement element) {
        if (element == null) return null;
        try {
            Method m = element.getClass().getMethod("setName", String.class);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
