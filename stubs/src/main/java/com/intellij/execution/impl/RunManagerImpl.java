// Stand-in of the IntelliJ platform type RunManagerImpl: only what this plugin uses.
package com.intellij.execution.impl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManagerEx;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.idea.Main;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import javax.swing.JComponent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the platform's RunManagerImpl, this one reads and writes workspace.xml itself, and saves
 * at once on every add, remove and change of selection. Its registerCommands adds console commands
 * (runconfigs, runconfig-new, run, stop), which the platform class does not have.
 */
public class RunManagerImpl extends RunManagerEx {
    private final Project project;
    private final List<RunnerAndConfigurationSettings> settings = new ArrayList<RunnerAndConfigurationSettings>();
    private RunnerAndConfigurationSettings selected;

    public RunManagerImpl(Project project) {
        this.project = project;
        load();
    }

    // ---- kept with the project, as the IDE does, in PROJECT/.idea/workspace.xml: <component name="RunManager">
    // holding one <configuration name type factoryName> per configuration, filled by its writeExternal ----

    private File storeFile() {
        return new File(project.getBasePath(), ".idea/workspace.xml");
    }

    private static List<ConfigurationType> types() {
        List<ConfigurationType> types = new ArrayList<ConfigurationType>();
        for (Object o : Main.getApplication().getExtensions("com.intellij.configurationType")) types.add((ConfigurationType) o);
        return types;
    }

    private static ConfigurationFactory factory(String typeId, String factoryName) {
        for (ConfigurationType type : types()) {
            if (!type.getId().equals(typeId)) continue;
            for (ConfigurationFactory f : type.getConfigurationFactories()) if (factoryName == null || f.getName().equals(factoryName)) return f;
        }
        return null;
    }

    private synchronized void load() {
        File file = storeFile();
        if (!file.isFile()) return;
        try {
            Element root = new SAXBuilder().build(file).getRootElement();
            for (Object c : root.getChildren("component")) {
                Element component = (Element) c;
                if (!"RunManager".equals(component.getAttributeValue("name"))) continue;
                for (Object o : component.getChildren("configuration")) {
                    Element element = (Element) o;
                    ConfigurationFactory factory = factory(element.getAttributeValue("type"), element.getAttributeValue("factoryName"));
                    // A configuration whose type or factory is not registered is dropped here, and
                    // the next save then leaves it out of the file. The platform instead keeps
                    // such a configuration as an unknown configuration and writes it back.
                    if (factory == null) continue;
                    RunConfiguration configuration = factory.createTemplateConfiguration(project);
                    configuration.readExternal(element);
                    RunnerAndConfigurationSettings s = createConfiguration(configuration, factory);
                    settings.add(s);
                    if (s.getName() != null && s.getName().equals(component.getAttributeValue("selected"))) selected = s;
                }
            }
        } catch (Exception e) {
            System.err.println("error: cannot read the run configurations of " + file + ": " + e);
        }
    }

    public synchronized void save() {
        File file = storeFile();
        try {
            Document doc = file.isFile() ? new SAXBuilder().build(file) : new Document(new Element("project").setAttribute("version", "4"));
            Element component = null;
            for (Object c : doc.getRootElement().getChildren("component")) {
                if ("RunManager".equals(((Element) c).getAttributeValue("name"))) component = (Element) c;
            }
            if (component == null) doc.getRootElement().addContent(component = new Element("component").setAttribute("name", "RunManager"));
            component.removeContent();
            component.removeAttribute("selected");
            // Here the selected attribute holds only the configuration name. The platform writes
            // the type's name and the configuration name joined by a dot, e.g. Application.Main. A
            // selection saved that way is never matched by load, which compares the attribute with
            // the bare name.
            if (selected != null && selected.getName() != null) component.setAttribute("selected", selected.getName());
            for (RunnerAndConfigurationSettings s : settings) {
                Element element = new Element("configuration");
                if (s.getName() != null) element.setAttribute("name", s.getName());
                if (s.getType() != null) element.setAttribute("type", s.getType().getId());
                if (s.getFactory() != null) element.setAttribute("factoryName", s.getFactory().getName());
                s.getConfiguration().writeExternal(element);
                component.addContent(element);
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
            }
        } catch (Exception e) {
            System.err.println("error: cannot write the run configurations to " + file + ": " + e);
        }
    }

    public Project getProject() {
        return project;
    }

    public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory) {
        RunConfiguration configuration = factory.createTemplateConfiguration(project);
        configuration.setName(name);
        return createConfiguration(configuration, factory);
    }

    public RunnerAndConfigurationSettings createConfiguration(RunConfiguration configuration, ConfigurationFactory factory) {
        return new RunnerAndConfigurationSettingsImpl(configuration, factory);
    }

    public synchronized void addConfiguration(RunnerAndConfigurationSettings s, boolean isShared) {
        // isShared is only recorded on the settings object here; save writes every configuration
        // into workspace.xml. The platform keeps shared configurations in the project's shared
        // files instead.
        if (s instanceof RunnerAndConfigurationSettingsImpl) ((RunnerAndConfigurationSettingsImpl) s).setShared(isShared);
        if (!settings.contains(s)) settings.add(s);
        save();
    }

    public synchronized void removeConfiguration(RunnerAndConfigurationSettings s) {
        settings.remove(s);
        if (selected == s) selected = null;
        save();
    }

    public synchronized List<RunnerAndConfigurationSettings> getAllSettings() {
        return new ArrayList<RunnerAndConfigurationSettings>(settings);
    }

    public synchronized List<RunConfiguration> getAllConfigurationsList() {
        List<RunConfiguration> result = new ArrayList<RunConfiguration>();
        for (RunnerAndConfigurationSettings s : settings) result.add(s.getConfiguration());
        return result;
    }

    public synchronized RunnerAndConfigurationSettings findConfigurationByName(String name) {
        for (RunnerAndConfigurationSettings s : settings) {
            if (s.getName() != null && s.getName().equals(name)) return s;
        }
        return null;
    }

    public synchronized RunnerAndConfigurationSettings getSelectedConfiguration() {
        return selected;
    }

    public synchronized void setSelectedConfiguration(RunnerAndConfigurationSettings s) {
        selected = s;
        save();
    }

    // ---- the Run tool window of the start: `runconfigs`, `run NAME` (output printed as it comes), `stop [NAME]` ----

    private static final Map<String, ProcessHandler> RUNNING = new LinkedHashMap<String, ProcessHandler>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                for (ProcessHandler handler : running().values()) handler.destroyProcess();
            }
        }, "destroy running processes"));
    }

    private static Map<String, ProcessHandler> running() {
        synchronized (RUNNING) {
            return new LinkedHashMap<String, ProcessHandler>(RUNNING);
        }
    }

    public static void registerCommands() {
        Main.register("runconfigs", "runconfigs  (the run configurations and their types)", new Main.Command() {
            @Override
            public void run(String args) {
                RunManagerEx manager = getInstanceEx(Main.getProject());
                List<RunnerAndConfigurationSettings> all = manager.getAllSettings();
                if (all.isEmpty()) System.out.println("no run configurations");
                for (RunnerAndConfigurationSettings s : all) {
                    ConfigurationType type = s.getType();
                    System.out.println(s.getName() + "  [" + (type == null ? "?" : type.getDisplayName()) + "]" + (s == manager.getSelectedConfiguration() ? "  (selected)" : ""));
                }
            }
        });
        // `runconfig-new TYPE NAME`: the Run menu's Edit Configurations, "+", TYPE: a configuration made by the type's
        // factory, its settings editor shown as a dialog, added on ok.
        Main.register("runconfig-new", "runconfig-new TYPE NAME  (a new run configuration of a type, its settings editor as a dialog)", new Main.Command() {
            @Override
            public void run(String args) throws Exception {
                Project project = Main.getProject();
                ConfigurationType type = null;
                for (ConfigurationType t : types()) {
                    if (args.startsWith(t.getDisplayName() + " ") || args.startsWith(t.getId() + " ")) type = t;
                }
                if (type == null || type.getConfigurationFactories().length == 0) {
                    System.out.println("usage: runconfig-new TYPE NAME; the types are:");
                    for (ConfigurationType t : types()) System.out.println("  " + t.getDisplayName() + "  (" + t.getId() + ")");
                    return;
                }
                String name = args.substring(args.startsWith(type.getDisplayName() + " ") ? type.getDisplayName().length() : type.getId().length()).trim();
                final ConfigurationFactory factory = type.getConfigurationFactories()[0];
                final RunConfiguration configuration = factory.createConfiguration(name, factory.createTemplateConfiguration(project));
                @SuppressWarnings("unchecked")
                final SettingsEditor<RunConfiguration> editor = (SettingsEditor<RunConfiguration>) configuration.getConfigurationEditor();
                final JComponent form = editor.getComponent();
                editor.resetFrom(configuration);
                final String title = "Run Configuration: " + name;
                DialogWrapper dialog = new DialogWrapper(false) {
                    {
                        setTitle(title);
                        init();
                    }

                    @Override
                    protected JComponent createCenterPanel() {
                        return form;
                    }
                };
                if (!dialog.showAndGet()) return;
                editor.applyTo(configuration);
                RunManagerEx manager = getInstanceEx(project);
                manager.addConfiguration(manager.createConfiguration(configuration, factory), false);
                System.out.println("run configuration added: " + configuration.getName() + "  [" + type.getDisplayName() + "]");
            }
        });
        Main.register("run", "run CONFIG_NAME  (start a run configuration; its output is printed as it comes)", new Main.Command() {
            @Override
            public void run(String args) throws ExecutionException {
                final String name = args.trim();
                Project project = Main.getProject();
                RunnerAndConfigurationSettings settings = getInstanceEx(project).findConfigurationByName(name);
                if (settings == null) {
                    System.out.println("no run configuration: " + name);
                    return;
                }
                ProcessHandler old = running().get(name);
                if (old != null && !old.isProcessTerminated()) {
                    System.out.println("already running: " + name);
                    return;
                }
                RunConfiguration configuration = settings.getConfiguration();
                try {
                    configuration.checkConfiguration();
                } catch (RuntimeConfigurationException e) {
                    System.out.println("error: " + e.getMessage());
                    return;
                }
                Executor executor = DefaultRunExecutor.getRunExecutorInstance();
                RunProfileState state = configuration.getState(executor, new ExecutionEnvironment(executor, settings, project));
                if (state == null) {
                    System.out.println("nothing to run: " + name);
                    return;
                }
                System.out.println("running: " + name);
                ProcessHandler handler = state.execute(executor);
                if (handler == null) {
                    System.out.println("not started: " + name);
                    return;
                }
                handler.addProcessListener(new ProcessListener() {
                    @Override
                    public void processTerminated(ProcessEvent event) {
                        synchronized (RUNNING) {
                            if (RUNNING.get(name) == event.getProcessHandler()) RUNNING.remove(name);
                        }
                    }
                });
                synchronized (RUNNING) {
                    RUNNING.put(name, handler);
                }
                if (!(state instanceof CommandLineState)) {
                    ConsoleView console = TextConsoleBuilderFactory.getInstance().createBuilder(project).getConsole();
                    console.attachToProcess(handler);
                    handler.startNotify();
                }
                if (handler.isProcessTerminated()) {
                    synchronized (RUNNING) {
                        RUNNING.remove(name);
                    }
                }
            }
        });
        Main.register("stop", "stop [CONFIG_NAME]  (destroy the running process, or all of them)", new Main.Command() {
            @Override
            public void run(String args) {
                String name = args.trim();
                Map<String, ProcessHandler> all = running();
                if (!name.isEmpty()) {
                    ProcessHandler handler = all.get(name);
                    all.clear();
                    if (handler != null) all.put(name, handler);
                }
                if (all.isEmpty()) {
                    System.out.println(name.isEmpty() ? "nothing is running" : "not running: " + name);
                    return;
                }
                for (Map.Entry<String, ProcessHandler> e : all.entrySet()) {
                    e.getValue().destroyProcess();
                    e.getValue().waitFor(10000);
                    System.out.println("stopped: " + e.getKey());
                }
            }
        });
    }
}
