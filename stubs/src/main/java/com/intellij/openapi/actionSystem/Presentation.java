// Stand-in of the IntelliJ platform type Presentation: only what this plugin uses.
package com.intellij.openapi.actionSystem;

// How an action shows: text, description, visible and enabled (both on until update says otherwise).
public final class Presentation {
    private String text;
    private String description;
    private boolean visible = true;
    private boolean enabled = true;

    public Presentation() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabledAndVisible() {
        return enabled && visible;
    }

    public Presentation clone() {
        Presentation copy = new Presentation();
        copy.text = text;
        copy.description = description;
        copy.visible = visible;
        copy.enabled = enabled;
        return copy;
    }
}
