// Stand-in of the IntelliJ platform type RenameFileFix: only what this plugin uses.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.indexing.FileBasedIndexImpl;

import java.io.IOException;

// Renames the file holding the problem's element on disk (VirtualFile.rename), then drops its old PSI and
// indexes it again under its new name.
public class RenameFileFix implements LocalQuickFix {
    private final String newFileName;

    public RenameFileFix(String newFileName) {
        this.newFileName = newFileName;
    }

    public String getText() {
        return "Rename File to " + newFileName;
    }

    @Override
    public String getName() {
        return getText();
    }

    @Override
    public String getFamilyName() {
        return "Rename File";
    }

    @Override
    public void applyFix(final Project project, ProblemDescriptor descriptor) {
        PsiElement element = descriptor == null ? null : descriptor.getPsiElement();
        PsiFile file = element == null ? null : element.getContainingFile();
        final VirtualFile vf = file == null ? null : file.getVirtualFile();
        if (vf == null || newFileName.equals(vf.getName())) return;
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
            @Override
            public void run() {
                PsiManager manager = PsiManager.getInstance(project);
                // The cached PSI is kept by path: dropped under the old path and again under the new one.
                if (manager instanceof PsiManagerImpl) ((PsiManagerImpl) manager).dropFile(vf);
                try {
                    vf.rename(RenameFileFix.this, newFileName);
                } catch (IOException e) {
                    throw new IncorrectOperationException("cannot rename " + vf.getPath() + " to " + newFileName + ": " + e.getMessage());
                }
                if (manager instanceof PsiManagerImpl) ((PsiManagerImpl) manager).dropFile(vf);
                FileBasedIndexImpl.reindex(vf, project);
            }
        });
    }
}
