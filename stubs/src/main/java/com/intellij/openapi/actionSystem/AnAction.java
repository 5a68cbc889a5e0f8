// Stand-in of the IntelliJ platform type AnAction: only what this plugin uses.
package com.intellij.openapi.actionSystem;

// An action registered in plugin.xml; the `action` command builds an AnActionEvent and calls
// AnActionEvent.updateAndPerform (update, then actionPerformed when it stays visible and enabled).
public abstract class AnAction {
    private final Presentation templatePresentation = new Presentation();

    public AnAction() {
    }

    public final Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public void update(AnActionEvent e) {
    }

    public abstract void actionPerformed(AnActionEvent e);
}
