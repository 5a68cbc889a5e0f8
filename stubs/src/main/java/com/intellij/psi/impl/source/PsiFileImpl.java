// Stand-in of the IntelliJ platform type PsiFileImpl: only what this plugin uses.
package com.intellij.psi.impl.source;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public abstract class PsiFileImpl implements PsiFile {
    private final PsiManager manager;
    private final String name;
    private final VirtualFile virtualFile;
    private String text;
    private PsiFile originalFile;

    protected PsiFileImpl(PsiManager manager, String name, CharSequence text, VirtualFile virtualFile) {
        this.manager = manager;
        this.name = name;
        this.text = text == null ? "" : text.toString();
        this.virtualFile = virtualFile;
    }

    @Override
    public PsiManager getManager() {
        return manager;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    @Override
    public String getText() {
        return text;
    }

    protected void setText(String text) {
        this.text = text;
    }

    // A copy made for completion keeps the file it was copied from.
    public void setOriginalFile(PsiFile originalFile) {
        this.originalFile = originalFile;
    }

    @Override
    public PsiFile getOriginalFile() {
        return originalFile != null ? originalFile : this;
    }

    @Override
    public boolean isPhysical() {
        return virtualFile != null;
    }

    @Override
    public boolean isValid() {
        return virtualFile == null || virtualFile.isValid();
    }

    @Override
    public Language getLanguage() {
        // Every file reports Language.ANY here, while the platform gives the language of the
        // file's view provider.
        return Language.ANY;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + name;
    }
}
