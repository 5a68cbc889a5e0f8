// Stand-in of the IntelliJ platform type ShowSettingsUtil: only what this plugin uses.
package com.intellij.openapi.options;

import com.intellij.idea.Main;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

// The Settings dialog: `settings [NAME]` shows each application configurable (or the one named) as a dialog;
// on OK the page is applied when it says it was modified.
public class ShowSettingsUtil {
    /**
     * Static and without a project, unlike the platform's ShowSettingsUtil, whose editConfigurable
     * is called on getInstance() and takes a project or parent component.
     */
    public static boolean editConfigurable(final Configurable configurable) {
        final String name = configurable.getDisplayName();
        System.out.println("settings: " + name);
        final JComponent component = configurable.createComponent();
        try {
            DialogWrapper dialog = new DialogWrapper(false) {
                {
                    setTitle("Settings: " + name);
                    init();
                }

                @Override
                protected JComponent createCenterPanel() {
                    return component;
                }
            };
            if (!dialog.showAndGet()) return false;
            if (!configurable.isModified()) {
                System.out.println("not modified: " + name);
                return true;
            }
            try {
                configurable.apply();
            } catch (ConfigurationException e) {
                System.out.println("error: " + e.getTitle() + ": " + e.getMessage());
                return false;
            }
            System.out.println("applied: " + name);
            return true;
        } finally {
            configurable.disposeUIResources();
        }
    }

    public static void registerCommands() {
        Main.register("settings", "settings [NAME]  (the settings pages: a dialog each, applied on ok)", new Main.Command() {
            @Override
            public void run(String args) {
                String wanted = args.trim();
                boolean any = false;
                for (ApplicationImpl.Extension ext : Main.getApplication().getExtensionInfos("com.intellij.applicationConfigurable")) {
                    if (!(ext.instance instanceof Configurable)) continue;
                    Configurable configurable = (Configurable) ext.instance;
                    String name = configurable.getDisplayName();
                    if (name == null) name = ext.attributes.get("displayName");
                    if (!wanted.isEmpty() && !wanted.equalsIgnoreCase(name) && !wanted.equals(ext.attributes.get("id"))) continue;
                    any = true;
                    editConfigurable(configurable);
                }
                if (!any) System.out.println(wanted.isEmpty() ? "no settings pages" : "no settings page: " + wanted);
            }
        });
    }
}
