// Stand-in of the IntelliJ platform type RenameDialog: only what this plugin uses.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// The rename dialog: a label (getLabelText) and the new name field (first suggested name).
// OK runs a RenameProcessor with the typed name. The form is built when the dialog is shown, so a subclass's
// overrides see a fully built object.
public class RenameDialog extends DialogWrapper {
    /**
     * Simpler than the platform's dialog: there are no options for searching comments or text
     * occurrences, so OK always renames with both off, and the new name is only checked for being
     * non-empty, not for being a valid name in the element's language.
     */
    private final Project project;
    private final PsiElement psiElement;
    private final PsiElement nameSuggestionContext;
    private final Editor editor;
    private JTextField nameField;

    public RenameDialog(Project project, PsiElement psiElement, PsiElement nameSuggestionContext, Editor editor) {
        super(project);
        this.project = project;
        this.psiElement = psiElement;
        this.nameSuggestionContext = nameSuggestionContext;
        this.editor = editor;
        setTitle("Rename");
    }

    public PsiElement getPsiElement() {
        return psiElement;
    }

    public Project getProject() {
        return project;
    }

    protected String getLabelText() {
        String name = psiElement instanceof PsiFileSystemItem ? ((PsiFileSystemItem) psiElement).getName() : psiElement.getText();
        return "Rename " + name + " and its usages to:";
    }

    public String[] getSuggestedNames() {
        String name = psiElement instanceof PsiFileSystemItem ? ((PsiFileSystemItem) psiElement).getName() : psiElement.getText();
        return new String[]{name == null ? "" : name};
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel(getLabelText());
        String[] suggested = getSuggestedNames();
        nameField = new JTextField(suggested != null && suggested.length > 0 && suggested[0] != null ? suggested[0] : "", 30);
        label.setLabelFor(nameField);
        panel.add(label);
        panel.add(nameField);
        return panel;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return nameField;
    }

    public String getNewName() {
        return nameField == null ? null : nameField.getText().trim();
    }

    @Override
    protected ValidationInfo doValidate() {
        String name = getNewName();
        if (name == null || name.isEmpty()) return new ValidationInfo("The new name must not be empty", nameField);
        return null;
    }

    @Override
    protected void doOKAction() {
        if (!getOKAction().isEnabled()) return;
        close(OK_EXIT_CODE);
        new RenameProcessor(project, psiElement, getNewName(), false, false).run();
    }
}
