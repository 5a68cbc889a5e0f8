// Stand-in of the IntelliJ platform type ApplicationImpl: only what this plugin uses.
package com.intellij.openapi.application.impl;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.diagnostic.Logger;

import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

// Holds what the plugin descriptors register: components, services, extensions by extension point, actions.
// invokeLater runs on the Swing event thread; waitForPendingTasks lets the command loop wait for those tasks.
public class ApplicationImpl implements Application {
    private static final Logger LOG = Logger.getInstance(ApplicationImpl.class);
    private static volatile boolean unitTestMode;

    public static class Extension {
        public final String epName;
        public final Map<String, String> attributes;
        public final Object instance;
        public final IdeaPluginDescriptorImpl plugin;

        Extension(String epName, Map<String, String> attributes, Object instance, IdeaPluginDescriptorImpl plugin) {
            this.epName = epName;
            this.attributes = attributes;
            this.instance = instance;
            this.plugin = plugin;
        }
    }

    private final List<IdeaPluginDescriptorImpl> plugins = new ArrayList<IdeaPluginDescriptorImpl>();
    private final Map<String, String> extensionPointTypes = new LinkedHashMap<String, String>(ExtensionPoints.TYPES);
    private final Map<String, List<Extension>> extensions = new LinkedHashMap<String, List<Extension>>();
    private final Map<Class<?>, Object> components = new LinkedHashMap<Class<?>, Object>();
    private final Map<String, String> serviceDecls = new LinkedHashMap<String, String>();
    private final Map<String, Object> services = new LinkedHashMap<String, Object>();
    private final Map<String, Object> actions = new LinkedHashMap<String, Object>();
    private final Map<String, List<String>> actionGroups = new LinkedHashMap<String, List<String>>();
    private final Map<String, IdeaPluginDescriptorImpl.ActionDecl> actionDecls = new LinkedHashMap<String, IdeaPluginDescriptorImpl.ActionDecl>();
    private final StateStore stateStore = new StateStore();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final ThreadLocal<int[]> readDepth = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };
    private final Object pendingLock = new Object();
    private int pendingTasks;
    // While the IDE starts, the tasks queued then wait until the project's frame is up (releaseStartupTasks).
    private List<Runnable> startupTasks;

    public ApplicationImpl() {
        ApplicationManager.setApplication(this);
    }

    public static void setUnitTestMode(boolean on) {
        unitTestMode = on;
    }

    @Override
    public boolean isUnitTestMode() {
        return unitTestMode;
    }

    @Override
    public boolean isHeadlessEnvironment() {
        return GraphicsEnvironment.isHeadless();
    }

    @Override
    public boolean isDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    /**
     * Unlike the platform's invokeLater, this one takes no modality state and goes straight to
     * SwingUtilities.invokeLater. Each task counts in pendingTasks until it ends, and a task that
     * throws is logged instead of rethrown.
     */
    @Override
    public void invokeLater(final Runnable runnable) {
        synchronized (pendingLock) {
            if (startupTasks != null) {
                startupTasks.add(runnable);
                return;
            }
            pendingTasks++;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    LOG.error("invokeLater task failed: " + t, t);
                } finally {
                    synchronized (pendingLock) {
                        pendingTasks--;
                        pendingLock.notifyAll();
                    }
                }
            }
        });
    }

    /**
     * This method has no platform counterpart. Between it and releaseStartupTasks, invokeLater
     * only collects tasks, and releaseStartupTasks then passes them on in the order they were
     * queued.
     */
    public void holdStartupTasks() {
        synchronized (pendingLock) {
            startupTasks = new ArrayList<Runnable>();
        }
    }

    public void releaseStartupTasks() {
        List<Runnable> tasks;
        synchronized (pendingLock) {
            tasks = startupTasks;
            startupTasks = null;
        }
        if (tasks != null) for (Runnable task : tasks) invokeLater(task);
    }

    /**
     * This method also has no platform counterpart. If interrupted while waiting, it sets the
     * interrupt flag again and returns with tasks maybe still pending.
     */
    public void waitForPendingTasks() {
        // tasks queued straight on the Swing event thread (SwingUtilities.invokeLater) run before this empty one
        if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
            try {
                javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
            } catch (Exception ignored) {
            }
        }
        synchronized (pendingLock) {
            while (pendingTasks > 0) {
                try {
                    pendingLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public void invokeAndWait(Runnable runnable) {
        if (isDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Here a write action is only a ReentrantLock. Unlike the platform's, it does not require the
     * event thread and neither waits for nor blocks read actions.
     */
    @Override
    public void runWriteAction(Runnable action) {
        writeLock.lock();
        try {
            action.run();
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void runReadAction(Runnable action) {
        AccessToken token = acquireReadActionLock();
        try {
            action.run();
        } finally {
            token.finish();
        }
    }

    /**
     * This only raises a per-thread counter. Unlike a platform read action, it never waits for a
     * write action running on another thread.
     */
    public AccessToken acquireReadActionLock() {
        final int[] depth = readDepth.get();
        depth[0]++;
        return new AccessToken() {
            @Override
            public void finish() {
                depth[0]--;
            }
        };
    }

    @Override
    public boolean isWriteAccessAllowed() {
        return writeLock.isHeldByCurrentThread();
    }

    @Override
    public boolean isReadAccessAllowed() {
        return readDepth.get()[0] > 0 || writeLock.isHeldByCurrentThread() || isDispatchThread();
    }

    // ---- registry ----

    public List<IdeaPluginDescriptorImpl> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    public Map<String, String> getExtensionPointTypes() {
        return extensionPointTypes;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getComponent(Class<T> type) {
        Object c = components.get(type);
        if (c != null) return (T) c;
        for (Object o : components.values()) {
            if (type.isInstance(o)) return (T) o;
        }
        return null;
    }

    public synchronized List<Object> getComponents() {
        return new ArrayList<Object>(components.values());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        String key = type.getName();
        String impl;
        synchronized (this) {
            Object s = services.get(key);
            if (s != null) return (T) s;
            impl = serviceDecls.get(key);
            if (impl == null) return null;
        }
        Object instance = createService(key, impl);
        return (T) instance;
    }

    private Object createService(String key, String impl) {
        Class<?> cls = loadClass(impl, "applicationService");
        if (!key.equals(impl)) checkType(cls, key, "applicationService");
        Object instance;
        synchronized (this) {
            instance = services.get(key);
            if (instance != null) return instance;
            instance = instantiate(cls, null);
            services.put(key, instance);
        }
        stateStore.load(instance);
        return instance;
    }

    @Override
    public synchronized List<Object> getExtensions(String epName) {
        List<Object> result = new ArrayList<Object>();
        List<Extension> list = extensions.get(epName);
        if (list != null) for (Extension e : list) if (e.instance != null) result.add(e.instance);
        return result;
    }

    @Override
    public synchronized <T> List<T> getExtensionList(String epName, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object o : getExtensions(epName)) if (type.isInstance(o)) result.add(type.cast(o));
        return result;
    }

    public synchronized List<Extension> getExtensionInfos(String epName) {
        List<Extension> list = extensions.get(epName);
        return list == null ? new ArrayList<Extension>() : new ArrayList<Extension>(list);
    }

    public synchronized void registerExtension(String epName, Map<String, String> attributes, Object instance) {
        List<Extension> list = extensions.get(epName);
        if (list == null) extensions.put(epName, list = new ArrayList<Extension>());
        list.add(new Extension(epName, attributes, instance, null));
    }

    @Override
    public synchronized Object getAction(String id) {
        return actions.get(id);
    }

    @Override
    public synchronized Map<String, Object> getActions() {
        return new LinkedHashMap<String, Object>(actions);
    }

    @Override
    public synchronized Map<String, List<String>> getActionGroups() {
        return new LinkedHashMap<String, List<String>>(actionGroups);
    }

    public synchronized IdeaPluginDescriptorImpl.ActionDecl getActionDecl(String id) {
        return actionDecls.get(id);
    }

    public synchronized void registerAction(String id, Object action) {
        actions.put(id, action);
    }

    @Override
    public void saveSettings() {
        List<Object> all = new ArrayList<Object>();
        synchronized (this) {
            all.addAll(components.values());
            all.addAll(services.values());
        }
        for (Object o : all) {
            if (o instanceof PersistentStateComponent) stateStore.save((PersistentStateComponent<?>) o);
        }
        stateStore.flush();
    }

    // ---- plugin loading ----

    public static class PluginLoadException extends Exception {
        public PluginLoadException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public void loadPlugin(IdeaPluginDescriptorImpl plugin) throws PluginLoadException {
        try {
            doLoadPlugin(plugin);
        } catch (PluginError e) {
            throw new PluginLoadException(e.getMessage(), e.getCause());
        }
    }

    private static class PluginError extends RuntimeException {
        PluginError(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private void doLoadPlugin(IdeaPluginDescriptorImpl plugin) {
        synchronized (this) {
            plugins.add(plugin);
            extensionPointTypes.putAll(plugin.extensionPoints);
        }
        PluginManager.registerPlugin(plugin);
        for (IdeaPluginDescriptorImpl.ExtensionDecl ext : plugin.extensions) {
            if (!extensionPointTypes.containsKey(ext.epName)) throw new PluginError("unknown extension point " + ext.epName + " (" + ext.attributes + ")", null);
        }
        for (IdeaPluginDescriptorImpl.ExtensionDecl ext : plugin.extensions) {
            if (!ext.epName.equals("com.intellij.applicationService")) continue;
            String impl = ext.attributes.get("serviceImplementation");
            if (impl == null) throw new PluginError("applicationService without serviceImplementation: " + ext.attributes, null);
            String iface = ext.attributes.get("serviceInterface");
            synchronized (this) {
                serviceDecls.put(iface != null ? iface : impl, impl);
            }
        }
        // Every application service is created here, while the plugin loads, whereas the platform
        // creates a service on its first getService.
        for (IdeaPluginDescriptorImpl.ExtensionDecl ext : plugin.extensions) {
            if (ext.epName.equals("com.intellij.applicationService")) {
                String impl = ext.attributes.get("serviceImplementation");
                String iface = ext.attributes.get("serviceInterface");
                Object instance = createService(iface != null ? iface : impl, impl);
                synchronized (this) {
                    addExtension(ext, instance, plugin);
                }
            }
        }
        List<ApplicationComponent> toInit = new ArrayList<ApplicationComponent>();
        for (IdeaPluginDescriptorImpl.ComponentDecl decl : plugin.applicationComponents) {
            Class<?> cls = loadClass(decl.implementationClass, "application-components");
            if (decl.interfaceClass != null && !decl.interfaceClass.equals(decl.implementationClass)) checkType(cls, decl.interfaceClass, "application-components");
            Object instance = instantiate(cls, null);
            Class<?> key = decl.interfaceClass != null ? loadClass(decl.interfaceClass, "application-components") : cls;
            synchronized (this) {
                components.put(key, instance);
            }
            stateStore.load(instance);
            if (instance instanceof ApplicationComponent) toInit.add((ApplicationComponent) instance);
        }
        // Project components are only loaded and type-checked; nothing here creates instances of
        // them for a project.
        for (IdeaPluginDescriptorImpl.ComponentDecl decl : plugin.projectComponents) {
            Class<?> cls = loadClass(decl.implementationClass, "project-components");
            if (decl.interfaceClass != null && !decl.interfaceClass.equals(decl.implementationClass)) checkType(cls, decl.interfaceClass, "project-components");
        }
        for (IdeaPluginDescriptorImpl.ExtensionDecl ext : plugin.extensions) {
            if (ext.epName.equals("com.intellij.applicationService")) continue;
            // A project service gets only a type check and an extension entry whose instance is
            // null.
            if (ext.epName.equals("com.intellij.projectService")) {
                String impl = ext.attributes.get("serviceImplementation");
                if (impl == null) throw new PluginError("projectService without serviceImplementation: " + ext.attributes, null);
                Class<?> cls = loadClass(impl, ext.epName);
                String iface = ext.attributes.get("serviceInterface");
                if (iface != null) checkType(cls, iface, ext.epName);
                synchronized (this) {
                    addExtension(ext, null, plugin);
                }
                continue;
            }
            // An extension with a class attribute is created at load time rather than on first
            // request as in the platform.
            String className = ExtensionPoints.classAttribute(ext.attributes);
            Object instance = null;
            if (className != null) {
                Class<?> cls = loadClass(className, ext.epName);
                String expected = extensionPointTypes.get(ext.epName);
                if (expected != null && !expected.isEmpty()) checkType(cls, expected, ext.epName);
                instance = instantiate(cls, null);
            }
            synchronized (this) {
                addExtension(ext, instance, plugin);
            }
        }
        for (IdeaPluginDescriptorImpl.ActionDecl decl : plugin.actions) {
            if (decl.id == null) decl.id = decl.className;
            if (decl.id == null) throw new PluginError("action without id and class: " + decl.text, null);
            Object action = null;
            if (decl.className != null) {
                Class<?> cls = loadClass(decl.className, decl.group ? "group " + decl.id : "action " + decl.id);
                checkType(cls, decl.group ? "com.intellij.openapi.actionSystem.ActionGroup" : "com.intellij.openapi.actionSystem.AnAction", "action " + decl.id);
                action = instantiate(cls, null);
                applyPresentation(action, decl);
            }
            synchronized (this) {
                actionDecls.put(decl.id, decl);
                if (action != null) actions.put(decl.id, action);
                if (decl.group && !actionGroups.containsKey(decl.id)) actionGroups.put(decl.id, new ArrayList<String>());
            }
        }
        synchronized (this) {
            for (IdeaPluginDescriptorImpl.ActionDecl decl : plugin.actions) {
                if (decl.parentGroup != null) groupChildren(decl.parentGroup).add(decl.id);
                for (String[] add : decl.addToGroups) {
                    List<String> children = groupChildren(add[0]);
                    if ("first".equals(add[1])) children.add(0, decl.id);
                    else if (("before".equals(add[1]) || "after".equals(add[1])) && children.contains(add[2]))
                        children.add(children.indexOf(add[2]) + ("after".equals(add[1]) ? 1 : 0), decl.id);
                    else children.add(decl.id);
                }
            }
        }
        for (ApplicationComponent component : toInit) component.initComponent();
    }

    private List<String> groupChildren(String groupId) {
        List<String> children = actionGroups.get(groupId);
        if (children == null) actionGroups.put(groupId, children = new ArrayList<String>());
        return children;
    }

    private void addExtension(IdeaPluginDescriptorImpl.ExtensionDecl ext, Object instance, IdeaPluginDescriptorImpl plugin) {
        List<Extension> list = extensions.get(ext.epName);
        if (list == null) extensions.put(ext.epName, list = new ArrayList<Extension>());
        list.add(new Extension(ext.epName, Collections.unmodifiableMap(ext.attributes), instance, plugin));
    }

    private static void applyPresentation(Object action, IdeaPluginDescriptorImpl.ActionDecl decl) {
        try {
            Method m = action.getClass().getMethod("getTemplatePresentation");
            Object presentation = m.invoke(action);
            if (presentation == null) return;
            if (decl.text != null) presentation.getClass().getMethod("setText", String.class).invoke(presentation, decl.text);
            if (decl.description != null) presentation.getClass().getMethod("setDescription", String.class).invoke(presentation, decl.description);
        } catch (NoSuchMethodException ignored) {
        } catch (Exception e) {
            LOG.warn("cannot set presentation of action " + decl.id + ": " + e);
        }
    }

    public static Class<?> loadClass(String name, String where) {
        try {
            return Class.forName(name.trim(), true, ApplicationImpl.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            throw new PluginError("class " + name + " (" + where + ") cannot be loaded: " + e, e);
        }
    }

    private static void checkType(Class<?> cls, String expected, String where) {
        Class<?> type;
        try {
            type = Class.forName(expected, false, ApplicationImpl.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            LOG.warn("type " + expected + " of " + where + " is not in the stand-in; " + cls.getName() + " is not checked");
            return;
        }
        if (!type.isAssignableFrom(cls)) throw new PluginError("class " + cls.getName() + " (" + where + ") does not implement " + expected, null);
    }

    /**
     * Only a one-argument constructor accepting the project, or else a no-argument one, is tried.
     * The platform's constructor injection of other services or components is not done here.
     */
    public static Object instantiate(Class<?> cls, Object project) {
        try {
            if (project != null) {
                for (Constructor<?> c : cls.getDeclaredConstructors()) {
                    Class<?>[] p = c.getParameterTypes();
                    if (p.length == 1 && p[0].isInstance(project)) {
                        c.setAccessible(true);
                        return c.newInstance(project);
                    }
                }
            }
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (InvocationTargetException e) {
            throw new PluginError("class " + cls.getName() + " cannot be created: " + e.getCause(), e.getCause());
        } catch (Exception | LinkageError e) {
            throw new PluginError("class " + cls.getName() + " cannot be created: " + e, e);
        }
    }

    public void dispose() {
        saveSettings();
        for (Object o : getComponents()) {
            if (o instanceof ApplicationComponent) {
                try {
                    ((ApplicationComponent) o).disposeComponent();
                } catch (Throwable t) {
                    LOG.warn("disposeComponent failed: " + t, t);
                }
            }
        }
    }
}
