// Stand-in of the IntelliJ platform type ProjectTemplatesFactory: only what this plugin uses.
package com.intellij.platform;

import com.intellij.idea.Main;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

// Extension (com.intellij.projectTemplatesFactory) contributing template groups to the new-project wizard.
public abstract class ProjectTemplatesFactory {
    public abstract String[] getGroups();

    public abstract ProjectTemplate[] createTemplates(String group, WizardContext context);

    public Icon getGroupIcon(String group) {
        return null;
    }

    public int getGroupWeight(String group) {
        return 0;
    }

    // `new-project TEMPLATE DIR`: the wizard of the host. The template's settings form is shown as a dialog;
    // on OK (after validation) DIR is created and opened as a project and the template generates into it.
    public static void registerCommands() {
        // Only this stub registers the command; the platform's ProjectTemplatesFactory has no such
        // method.
        Main.register("new-project", "new-project TEMPLATE DIR  (new-project wizard: the template's settings, then its project in DIR)", new Main.Command() {
            @Override
            public void run(String args) throws Exception {
                newProject(args.trim());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void newProject(String args) throws Exception {
        // Splitting at the last space lets TEMPLATE contain spaces, while DIR cannot.
        int sp = args.lastIndexOf(' ');
        if (sp < 0) {
            System.out.println("usage: new-project TEMPLATE DIR");
            return;
        }
        String name = args.substring(0, sp).trim();
        String dir = args.substring(sp + 1).trim();
        WizardContext context = new WizardContext(null);
        List<ProjectTemplate> templates = new ArrayList<ProjectTemplate>();
        for (Object o : Main.getApplication().getExtensions("com.intellij.projectTemplatesFactory")) {
            ProjectTemplatesFactory factory = (ProjectTemplatesFactory) o;
            for (String group : factory.getGroups()) {
                ProjectTemplate[] created = factory.createTemplates(group, context);
                if (created != null) for (ProjectTemplate t : created) templates.add(t);
            }
        }
        ProjectTemplate found = null;
        // An exact name match wins, and if several templates share the name the last one is kept;
        // only when there is none does the case-insensitive pass keep its first match.
        for (ProjectTemplate t : templates) if (t.getName().equals(name)) found = t;
        for (ProjectTemplate t : templates) if (found == null && t.getName().equalsIgnoreCase(name)) found = t;
        if (found == null) {
            System.out.println("no template: " + name + "; the templates are:");
            for (ProjectTemplate t : templates) System.out.println("  " + t.getName() + "  (" + t.getDescription() + ")");
            return;
        }
        if (!(found instanceof WebProjectGenerator)) {
            System.out.println("template " + found.getName() + " has no project generator");
            return;
        }
        final ProjectTemplate template = found;
        final WebProjectGenerator<Object> generator = (WebProjectGenerator<Object>) found;
        final WebProjectGenerator.GeneratorPeer<Object> peer = generator.createPeer();
        final JComponent form = peer.getComponent();
        final Boolean[] lastState = new Boolean[1];
        peer.addSettingsStateListener(new WebProjectGenerator.SettingsStateListener() {
            @Override
            public void stateChanged(boolean validSettings) {
                if (lastState[0] == null || lastState[0] != validSettings) System.out.println(validSettings ? "  settings valid" : "  settings invalid");
                lastState[0] = validSettings;
            }
        });
        DialogWrapper dialog = new DialogWrapper(false) {
            {
                setTitle("New Project: " + template.getName());
                init();
            }

            @Override
            protected JComponent createCenterPanel() {
                return form;
            }

            @Override
            protected ValidationInfo doValidate() {
                ValidationInfo info = template.validateSettings();
                return info != null ? info : peer.validate();
            }
        };
        if (!dialog.showAndGet()) {
            System.out.println("cancelled");
            return;
        }
        Object settings = peer.getSettings();
        File base = new File(dir);
        // A relative DIR resolves against the open project's base folder, or else against the
        // working directory.
        if (!base.isAbsolute() && Main.getProject() != null) base = new File(Main.getProject().getBasePath(), dir);
        if (!base.isDirectory() && !base.mkdirs()) {
            System.out.println("cannot create " + base);
            return;
        }
        // Only paths missing from this listing are reported as created, so files that already
        // existed are not reported even if the generator rewrites them.
        TreeSet<String> before = listing(base);
        final Project project = ProjectManager.getInstance().loadAndOpenProject(base.getPath());
        VirtualFile baseDir = LocalFileSystem.getInstance().findFileByIoFile(base);
        final Map<Key<?>, Object> moduleData = new ConcurrentHashMap<Key<?>, Object>();
        Module module = new Module() {
            @Override
            public String getName() {
                return project.getName();
            }

            @Override
            public Project getProject() {
                return project;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> T getUserData(Key<T> key) {
                return (T) moduleData.get(key);
            }

            @Override
            public <T> void putUserData(Key<T> key, T value) {
                if (value == null) moduleData.remove(key);
                else moduleData.put(key, value);
            }
        };
        generator.generateProject(project, baseDir, settings, module);
        Main.getApplication().waitForPendingTasks();
        VirtualFileManager.getInstance().syncRefresh();
        TreeSet<String> after = listing(base);
        after.removeAll(before);
        for (String path : after) System.out.println("created: " + path);
        System.out.println("project: " + project.getName() + " (" + project.getBasePath() + ")");
    }

    private static TreeSet<String> listing(File base) {
        TreeSet<String> paths = new TreeSet<String>();
        collect(base, "", paths);
        return paths;
    }

    private static void collect(File dir, String prefix, TreeSet<String> into) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String path = prefix + child.getName();
            if (child.isDirectory()) {
                into.add(path + "/");
                collect(child, path + "/", into);
            } else {
                into.add(path);
            }
        }
    }
}
