// Stand-in of the IntelliJ platform type ToolWindowManager: only what this plugin uses.
package com.intellij.openapi.wm;

import com.intellij.idea.Main;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// One manager a project, holding a tool window for each com.intellij.toolWindow extension (by its id).
// A tool window's factory fills it when the window is first shown. getToolWindowText gives the text of the
// text components in its contents, consoles with their links (the `toolwindow NAME` command, registered by registerCommands).
public class ToolWindowManager {
    private static final Map<Project, ToolWindowManager> MANAGERS = new IdentityHashMap<Project, ToolWindowManager>();

    private final Project project;
    private final Map<String, ToolWindowImpl> windows = new LinkedHashMap<String, ToolWindowImpl>();

    private final class ToolWindowImpl implements ToolWindow {
        private final String id;
        private final ToolWindowFactory factory;
        private final ContentManager contentManager = new ContentManager();
        private Icon icon;
        private boolean contentCreated;
        private boolean visible;

        ToolWindowImpl(String id, ToolWindowFactory factory) {
            this.id = id;
            this.factory = factory;
        }

        @Override
        public void setIcon(Icon icon) {
            this.icon = icon;
        }

        @Override
        public ContentManager getContentManager() {
            return contentManager;
        }

        @Override
        public void show(Runnable runnable) {
            // This fills the content and runs runnable at once on the calling thread, with no
            // window on screen. The platform runs runnable only after the window is shown.
            ensureContent();
            visible = true;
            if (runnable != null) runnable.run();
        }

        synchronized void ensureContent() {
            if (contentCreated) return;
            contentCreated = true;
            if (factory != null) factory.createToolWindowContent(project, this);
        }
    }

    /**
     * Tool windows come only from the extensions registered when this project's manager is first
     * requested, keyed by their id attribute. An extension with no id, or whose instance is not a
     * ToolWindowFactory, is skipped.
     */
    private ToolWindowManager(Project project) {
        this.project = project;
        Application app = ApplicationManager.getApplication();
        if (app instanceof ApplicationImpl) {
            for (ApplicationImpl.Extension ext : ((ApplicationImpl) app).getExtensionInfos("com.intellij.toolWindow")) {
                String id = ext.attributes.get("id");
                if (id == null || !(ext.instance instanceof ToolWindowFactory)) continue;
                windows.put(id, new ToolWindowImpl(id, (ToolWindowFactory) ext.instance));
            }
        }
    }

    public static ToolWindowManager getInstance(Project project) {
        synchronized (MANAGERS) {
            ToolWindowManager manager = MANAGERS.get(project);
            if (manager == null) MANAGERS.put(project, manager = new ToolWindowManager(project));
            return manager;
        }
    }

    public synchronized ToolWindow getToolWindow(String id) {
        return windows.get(id);
    }

    private synchronized List<String> getToolWindowIds() {
        return new ArrayList<String>(windows.keySet());
    }

    // The id of the tool window NAME: its id, or the first id equal to NAME or starting with it, ignoring case.
    private synchronized String findId(String name) {
        if (windows.containsKey(name)) return name;
        for (String id : windows.keySet()) if (id.equalsIgnoreCase(name)) return id;
        for (String id : windows.keySet()) if (id.toLowerCase().startsWith(name.toLowerCase())) return id;
        return null;
    }

    // Shows the tool window (its factory fills it the first time) and returns the text of the text components
    // in its contents; null when there is no such tool window.
    public static String getToolWindowText(Project project, String id) {
        final ToolWindowImpl window;
        ToolWindowManager manager = getInstance(project);
        synchronized (manager) {
            window = manager.windows.get(id);
        }
        if (window == null) return null;
        final StringBuilder text = new StringBuilder();
        onEdt(new Runnable() {
            @Override
            public void run() {
                window.show(null);
                for (Content content : window.getContentManager().getContents()) collectText(content.getComponent(), text);
            }
        });
        return text.toString();
    }

    private static void collectText(Component c, StringBuilder text) {
        if (c == null) return;
        // A component holding a ConsoleViewImpl under the ConsoleViewImpl.class client property
        // contributes that console's text with links, and its children are not visited.
        Object console = c instanceof javax.swing.JComponent ? ((javax.swing.JComponent) c).getClientProperty(com.intellij.execution.impl.ConsoleViewImpl.class) : null;
        if (console != null) {
            String t = ((com.intellij.execution.impl.ConsoleViewImpl) console).getTextWithLinks();
            text.append(t);
            if (!t.isEmpty() && !t.endsWith("\n")) text.append('\n');
            return;
        }
        if (c instanceof JTextComponent) {
            String t = ((JTextComponent) c).getText();
            if (t != null && !t.isEmpty()) {
                text.append(t);
                if (!t.endsWith("\n")) text.append('\n');
            }
            return;
        }
        if (c instanceof Container) for (Component child : ((Container) c).getComponents()) collectText(child, text);
    }

    private static void onEdt(Runnable r) {
        com.intellij.openapi.application.ApplicationManager.getApplication().invokeAndWait(r);
    }

    public static void registerCommands() {
        Main.register("toolwindow", "toolwindow NAME", new Main.Command() {
            @Override
            public void run(String args) {
                Project project = Main.getProject();
                String name = args.trim();
                // With no open project, or when no id matches, the command prints that there is no
                // such tool window. The list of ids is added only when a project exists.
                String id = project == null ? null : getInstance(project).findId(name);
                String text = id == null ? null : getToolWindowText(project, id);
                synchronized (System.out) {
                    if (text == null) {
                        System.out.println("no tool window " + name + (project == null ? "" : " (tool windows: " + getInstance(project).getToolWindowIds() + ")"));
                    } else {
                        System.out.println("toolwindow: " + id);
                        System.out.print(text);
                    }
                    System.out.flush();
                }
            }
        });
    }
}
