// Stand-in of the IntelliJ platform type Main: only what this plugin uses.
package com.intellij.idea;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.StandInInput;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.QueryExecutor;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileBasedIndexImpl;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// The start: Main PROJECT_DIR, then one command per line on standard input (see COMMANDS; `help` lists them).
public class Main {
    public interface Command {
        void run(String args) throws Exception;
    }

    public static final Map<String, Command> COMMANDS = Collections.synchronizedMap(new LinkedHashMap<String, Command>());
    public static final Map<String, String> USAGES = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    // Run in order after the project is opened (indexing and the like).
    public static final List<java.util.function.Consumer<Project>> PROJECT_OPEN_HOOKS = new CopyOnWriteArrayList<java.util.function.Consumer<Project>>();

    private static volatile ApplicationImpl application;
    private static volatile Project project;
    private static volatile boolean quit;

    public static void register(String name, String usage, Command command) {
        COMMANDS.put(name, command);
        USAGES.put(name, usage);
    }

    static {
        register("help", "help", new Command() {
            @Override
            public void run(String args) {
                List<String> usages;
                synchronized (USAGES) {
                    usages = new ArrayList<String>(USAGES.values());
                }
                System.out.println("commands:");
                for (String usage : usages) System.out.println("  " + usage);
            }
        });
        register("quit", "quit", new Command() {
            @Override
            public void run(String args) {
                quit = true;
            }
        });
    }

    public static ApplicationImpl getApplication() {
        return application;
    }

    public static Project getProject() {
        return project;
    }

    /**
     * Unlike the IDE's own entry point, which launches the graphical application, this one loads
     * the plugins, opens the one project named in the arguments, runs console commands from
     * standard input and exits with the code that start returns.
     */
    public static void main(String[] args) {
        int code = start(args);
        System.out.flush();
        System.exit(code);
    }

    public static int start(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: Main PROJECT_DIR");
            return 2;
        }
        quit = false;
        application = new ApplicationImpl();
        com.intellij.lang.javascript.psi.impl.JSFileImpl.install();
        // As when the IDE reopens a project at start: what the plugins queue while starting runs once the project is open.
        application.holdStartupTasks();
        List<IdeaPluginDescriptorImpl> plugins = new ArrayList<IdeaPluginDescriptorImpl>();
        try {
            Enumeration<URL> urls = Main.class.getClassLoader().getResources("META-INF/plugin.xml");
            while (urls.hasMoreElements()) plugins.add(new IdeaPluginDescriptorImpl(urls.nextElement()));
        } catch (Exception e) {
            System.err.println("error: cannot read META-INF/plugin.xml: " + e);
            return 1;
        }
        if (plugins.isEmpty()) {
            System.err.println("error: no META-INF/plugin.xml on the classpath");
            return 1;
        }
        for (IdeaPluginDescriptorImpl plugin : plugins) {
            System.out.println("plugin: " + plugin.getPluginId() + " " + plugin.getVersion());
            try {
                application.loadPlugin(plugin);
            } catch (ApplicationImpl.PluginLoadException e) {
                System.err.println("error: plugin " + plugin.getPluginId() + ": " + e.getMessage());
                if (e.getCause() != null && !(e.getCause() instanceof ClassNotFoundException)) e.getCause().printStackTrace();
                return 1;
            } catch (RuntimeException | LinkageError e) {
                System.err.println("error: plugin " + plugin.getPluginId() + " failed to start: " + e);
                e.printStackTrace();
                return 1;
            }
        }
        wireExtensions(application);
        com.intellij.openapi.wm.ToolWindowManager.registerCommands();
        com.intellij.notification.Notifications.Bus.registerCommands();
        com.intellij.openapi.wm.WindowManager.registerCommands();
        com.intellij.codeInspection.InspectionManager.registerCommands();
        com.intellij.refactoring.rename.RenameProcessor.registerCommands();
        com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesProcessor.registerCommands();
        com.intellij.openapi.actionSystem.AnActionEvent.registerCommands();
        com.intellij.platform.ProjectTemplatesFactory.registerCommands();
        com.intellij.codeInsight.template.impl.TemplateSettings.registerCommands();
        com.intellij.spellchecker.SpellCheckerManager.registerCommands();
        com.intellij.execution.impl.RunManagerImpl.registerCommands();
        com.intellij.openapi.options.ShowSettingsUtil.registerCommands();
        com.intellij.util.indexing.FileBasedIndexImpl.registerCommands();
        com.intellij.openapi.editor.actionSystem.EditorActionManager.registerCommands();
        application.waitForPendingTasks();
        try {
            project = ProjectManager.getInstance().loadAndOpenProject(args[0]);
        } catch (Exception e) {
            System.err.println("error: cannot open project " + args[0] + ": " + e.getMessage());
            return 1;
        }
        System.out.println("project: " + project.getName() + " (" + project.getBasePath() + ")");
        for (java.util.function.Consumer<Project> hook : PROJECT_OPEN_HOOKS) {
            try {
                hook.accept(project);
            } catch (RuntimeException e) {
                System.err.println("error: " + e);
                e.printStackTrace();
            }
        }
        application.releaseStartupTasks();
        application.waitForPendingTasks();
        while (!quit) {
            String line = StandInInput.readLine();
            if (line == null) break;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String name = line.split("\\s+", 2)[0];
            String rest = line.substring(name.length()).trim();
            Command command = COMMANDS.get(name);
            if (command == null) {
                System.out.println("unknown command: " + name);
                continue;
            }
            FileBasedIndex index = FileBasedIndex.getInstance();
            if (index instanceof FileBasedIndexImpl) ((FileBasedIndexImpl) index).syncWithDisk(project);
            try {
                command.run(rest);
            } catch (Throwable t) {
                System.out.println("error: " + t);
                t.printStackTrace();
            }
            System.out.flush();
            application.waitForPendingTasks();
        }
        ProjectManager.getInstance().closeProject(project);
        application.dispose();
        return 0;
    }

    // Hands extensions to the stand-in services that keep their own registries.
    @SuppressWarnings("unchecked")
    private static void wireExtensions(ApplicationImpl app) {
        FileBasedIndex index = FileBasedIndex.getInstance();
        if (index instanceof FileBasedIndexImpl) {
            ((FileBasedIndexImpl) index).registerExtension(com.intellij.lang.javascript.index.JavaScriptIndex.IMPLICIT_ELEMENTS_INDEX);
            for (Object o : app.getExtensions("com.intellij.fileBasedIndex")) ((FileBasedIndexImpl) index).registerExtension((FileBasedIndexExtension<?, ?>) o);
        }
        for (Object o : app.getExtensions("com.intellij.referencesSearch")) ReferencesSearch.registerExecutor((QueryExecutor<PsiReference, ReferencesSearch.SearchParameters>) o);
        for (Object o : app.getExtensions("com.intellij.psi.referenceContributor")) ReferenceProvidersRegistry.registerContributor((PsiReferenceContributor) o);
        for (Object o : app.getExtensions("com.intellij.elementDescriptionProvider")) ElementDescriptionUtil.registerProvider((ElementDescriptionProvider) o);
    }
}
