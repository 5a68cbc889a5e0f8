// Stand-in of the IntelliJ platform type CreateFileFromTemplateDialog: only what this plugin uses.
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

// Asks for a file name and a kind (template); on OK the FileCreator makes the file.
public class CreateFileFromTemplateDialog extends DialogWrapper {
    private final JTextField nameField = new JTextField(20);
    private final JComboBox<String> kindCombo = new JComboBox<String>();
    private final List<String> templateNames = new ArrayList<String>();
    private InputValidatorEx validator;

    protected CreateFileFromTemplateDialog(Project project) {
        super(project);
    }

    public static Builder createDialog(Project project) {
        return new BuilderImpl(new CreateFileFromTemplateDialog(project));
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new GridLayout(0, 2));
        JLabel nameLabel = new JLabel("Name:");
        nameLabel.setLabelFor(nameField);
        JLabel kindLabel = new JLabel("Kind:");
        kindLabel.setLabelFor(kindCombo);
        panel.add(nameLabel);
        panel.add(nameField);
        panel.add(kindLabel);
        panel.add(kindCombo);
        return panel;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return nameField;
    }

    @Override
    protected ValidationInfo doValidate() {
        String name = nameField.getText().trim();
        if (validator != null && !validator.checkInput(name)) {
            String error = validator.getErrorText(name);
            return new ValidationInfo(error != null ? error : "Invalid name");
        }
        return null;
    }

    String getEnteredName() {
        return nameField.getText().trim();
    }

    String getSelectedTemplateName() {
        int index = kindCombo.getSelectedIndex();
        return index >= 0 && index < templateNames.size() ? templateNames.get(index) : null;
    }

    public interface Builder {
        Builder setTitle(String title);

        Builder setValidator(InputValidatorEx validator);

        Builder addKind(String kind, Icon icon, String templateName);

        // Shows the dialog; returns the created element, or null when cancelled or creation failed.
        <T> T show(String errorTitle, String selectedTemplateName, FileCreator<T> creator);
    }

    public interface FileCreator<T> {
        T createFile(String name, String templateName);

        String getActionName(String name, String templateName);
    }

    private static final class BuilderImpl implements Builder {
        private final CreateFileFromTemplateDialog dialog;
        private final DefaultComboBoxModel<String> kinds = new DefaultComboBoxModel<String>();

        BuilderImpl(CreateFileFromTemplateDialog dialog) {
            this.dialog = dialog;
            dialog.kindCombo.setModel(kinds);
        }

        @Override
        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        @Override
        public Builder setValidator(InputValidatorEx validator) {
            dialog.validator = validator;
            return this;
        }

        @Override
        public Builder addKind(String kind, Icon icon, String templateName) {
            // The icon argument is dropped in this stub, while the platform's dialog shows each
            // kind's icon beside its name in the kind list.
            kinds.addElement(kind);
            dialog.templateNames.add(templateName);
            return this;
        }

        @Override
        public <T> T show(String errorTitle, String selectedTemplateName, FileCreator<T> creator) {
            int selected = selectedTemplateName == null ? -1 : dialog.templateNames.indexOf(selectedTemplateName);
            if (selected >= 0) dialog.kindCombo.setSelectedIndex(selected);
            if (!dialog.showAndGet()) return null;
            String name = dialog.getEnteredName();
            String templateName = dialog.getSelectedTemplateName();
            try {
                // This stub catches any RuntimeException from the creator and shows its message in
                // an error dialog under errorTitle.
                return creator.createFile(name, templateName);
            } catch (RuntimeException e) {
                Messages.showErrorDialog(e.getMessage() != null ? e.getMessage() : e.toString(), errorTitle);
                return null;
            }
        }
    }
}
