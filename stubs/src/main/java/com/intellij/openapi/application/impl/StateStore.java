// Stand-in of the IntelliJ platform type StateStore: only what this plugin uses.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Keeps @State components in <config>/options/<file>.xml as <application><component name="NAME" .../></application>,
// the same shape the IDE uses: the component element carries the state element's attributes and children.
public class StateStore {
    private static final Logger LOG = Logger.getInstance(StateStore.class);
    private final Map<String, Document> files = new LinkedHashMap<String, Document>();
    private final Set<String> dirty = new LinkedHashSet<String>();

    public static File fileFor(State state) {
        String spec = null;
        for (Storage storage : state.storages()) {
            spec = !storage.file().isEmpty() ? storage.file() : storage.value();
            if (!spec.isEmpty()) break;
        }
        if (spec == null || spec.isEmpty()) spec = "other.xml";
        spec = spec.replace("$APP_CONFIG$", "").replace("$ROOT_CONFIG$", "");
        while (spec.startsWith("/")) spec = spec.substring(1);
        return new File(PathManager.getOptionsPath(), spec);
    }

    private synchronized Document document(File file) {
        String key = file.getAbsolutePath();
        Document doc = files.get(key);
        if (doc == null) {
            if (file.isFile()) {
                try {
                    doc = new SAXBuilder().build(file);
                } catch (Exception e) {
                    LOG.warn("cannot read " + file + ": " + e);
                }
            }
            if (doc == null) doc = new Document(new Element("application"));
            files.put(key, doc);
        }
        return doc;
    }

    private static Element findComponent(Document doc, String name) {
        for (Object o : doc.getRootElement().getChildren("component")) {
            Element e = (Element) o;
            if (name.equals(e.getAttributeValue("name"))) return e;
        }
        return null;
    }

    /**
     * Only components whose loadState takes an org.jdom.Element get their stored state in this
     * stub; the IntelliJ platform also turns stored XML into other state classes through its XML
     * serializer.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(Object component) {
        if (!(component instanceof PersistentStateComponent)) return;
        State state = component.getClass().getAnnotation(State.class);
        if (state == null) return;
        Element stored;
        synchronized (this) {
            stored = findComponent(document(fileFor(state)), state.name());
            if (stored == null) return;
            stored = (Element) stored.clone();
        }
        if (!(stateType(component) == Element.class)) {
            LOG.warn("state of " + component.getClass().getName() + " is not an org.jdom.Element; not loaded");
            return;
        }
        ((PersistentStateComponent) component).loadState(stored);
    }

    public synchronized void save(PersistentStateComponent<?> component) {
        State state = component.getClass().getAnnotation(State.class);
        if (state == null) return;
        Object value = component.getState();
        if (value == null) return;
        // A state that is not an Element is skipped with a warning here, where the IntelliJ
        // platform serializes such state objects to XML.
        if (!(value instanceof Element)) {
            LOG.warn("state of " + component.getClass().getName() + " is not an org.jdom.Element; not saved");
            return;
        }
        Element source = (Element) ((Element) value).clone();
        Element element = new Element("component");
        element.setAttribute("name", state.name());
        for (Object a : new java.util.ArrayList<Object>(source.getAttributes())) {
            org.jdom.Attribute attribute = (org.jdom.Attribute) a;
            if (!attribute.getName().equals("name")) element.setAttribute(attribute.getName(), attribute.getValue(), attribute.getNamespace());
        }
        element.addContent(source.removeContent());
        File file = fileFor(state);
        Document doc = document(file);
        Element old = findComponent(doc, state.name());
        List content = doc.getRootElement().getContent();
        if (old != null) {
            content.set(content.indexOf(old), element);
        } else {
            doc.getRootElement().addContent(element);
        }
        dirty.add(file.getAbsolutePath());
    }

    public synchronized void flush() {
        for (String path : dirty) {
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                new XMLOutputter(Format.getPrettyFormat()).output(files.get(path), out);
            } catch (Exception e) {
                LOG.error("cannot write " + file + ": " + e, e);
            }
        }
        dirty.clear();
    }

    private static Class<?> stateType(Object component) {
        for (java.lang.reflect.Method m : component.getClass().getMethods()) {
            if (m.getName().equals("loadState") && m.getParameterTypes().length == 1 && !m.isBridge()) return m.getParameterTypes()[0];
        }
        return Object.class;
    }
}
