// Stand-in of the IntelliJ platform type ProjectImpl: only what this plugin uses.
package com.intellij.openapi.project.impl;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// A project is a folder; its components (project-components of the loaded plugins) are created when it opens,
// its services (projectService extensions) on first use.
public class ProjectImpl implements Project {
    private static final Logger LOG = Logger.getInstance(ProjectImpl.class);
    private final VirtualFile baseDir;
    private final Map<Key<?>, Object> userData = new ConcurrentHashMap<Key<?>, Object>();
    private final Map<Class<?>, Object> components = new LinkedHashMap<Class<?>, Object>();
    private final Map<String, Object> services = new LinkedHashMap<String, Object>();
    private volatile boolean open;
    private volatile boolean disposed;

    public ProjectImpl(VirtualFile baseDir) {
        this.baseDir = baseDir;
    }

    void open() {
        Application app = ApplicationManager.getApplication();
        List<Object> created = new ArrayList<Object>();
        if (app instanceof ApplicationImpl) {
            for (IdeaPluginDescriptorImpl plugin : ((ApplicationImpl) app).getPlugins()) {
                for (IdeaPluginDescriptorImpl.ComponentDecl decl : plugin.projectComponents) {
                    Class<?> cls = ApplicationImpl.loadClass(decl.implementationClass, "project-components");
                    Object instance = ApplicationImpl.instantiate(cls, this);
                    Class<?> key = decl.interfaceClass != null ? ApplicationImpl.loadClass(decl.interfaceClass, "project-components") : cls;
                    synchronized (this) {
                        components.put(key, instance);
                    }
                    created.add(instance);
                }
            }
        }
        open = true;
        // Each component gets initComponent and then projectOpened before the next one starts,
        // whereas IntelliJ initializes all project components before any of them is told the
        // project opened.
        for (Object c : created) {
            call(c, "initComponent");
            call(c, "projectOpened");
        }
    }

    private static void call(Object target, String method) {
        try {
            Method m = target.getClass().getMethod(method);
            m.invoke(target);
        } catch (NoSuchMethodException ignored) {
        } catch (Exception e) {
            LOG.error(target.getClass().getName() + "." + method + " failed: " + e, e);
        }
    }

    void dispose() {
        List<Object> all;
        synchronized (this) {
            all = new ArrayList<Object>(components.values());
        }
        for (Object c : all) {
            call(c, "projectClosed");
            call(c, "disposeComponent");
        }
        open = false;
        disposed = true;
    }

    @Override
    public String getName() {
        return baseDir.getName();
    }

    @Override
    public String getBasePath() {
        return baseDir.getPath();
    }

    @Override
    public VirtualFile getBaseDir() {
        return baseDir;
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

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        String key = type.getName();
        synchronized (this) {
            Object s = services.get(key);
            if (s != null) return (T) s;
        }
        Application app = ApplicationManager.getApplication();
        if (!(app instanceof ApplicationImpl)) return null;
        for (ApplicationImpl.Extension ext : ((ApplicationImpl) app).getExtensionInfos("com.intellij.projectService")) {
            String impl = ext.attributes.get("serviceImplementation");
            String iface = ext.attributes.get("serviceInterface");
            if (!key.equals(iface != null ? iface : impl)) continue;
            Object instance = ApplicationImpl.instantiate(ApplicationImpl.loadClass(impl, "projectService"), this);
            synchronized (this) {
                Object s = services.get(key);
                if (s != null) return (T) s;
                services.put(key, instance);
            }
            return (T) instance;
        }
        return null;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getUserData(Key<T> key) {
        return (T) userData.get(key);
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
        if (value == null) userData.remove(key);
        else userData.put(key, value);
    }

    @Override
    public String toString() {
        return "Project " + getName() + " (" + getBasePath() + ")";
    }
}
