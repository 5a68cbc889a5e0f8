// Stand-in of the IntelliJ platform type IdeaPluginDescriptorImpl: only what this plugin uses.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Reads META-INF/plugin.xml: id, name, version, components, services and other extensions, extension points, actions.
public class IdeaPluginDescriptorImpl implements IdeaPluginDescriptor {
    public static class ComponentDecl {
        public String interfaceClass;
        public String implementationClass;
    }

    public static class ExtensionDecl {
        public String epName;
        public final Map<String, String> attributes = new LinkedHashMap<String, String>();
    }

    public static class ActionDecl {
        public String id;
        public String className;
        public String text;
        public String description;
        public String icon;
        public boolean group;
        public boolean popup;
        public String parentGroup;
        public final List<String[]> addToGroups = new ArrayList<String[]>();
        public final List<String> children = new ArrayList<String>();
    }

    private final URL source;
    private PluginId id;
    private String name;
    private String version;
    private String vendor;
    private String description;
    public final List<ComponentDecl> applicationComponents = new ArrayList<ComponentDecl>();
    public final List<ComponentDecl> projectComponents = new ArrayList<ComponentDecl>();
    public final List<ExtensionDecl> extensions = new ArrayList<ExtensionDecl>();
    public final Map<String, String> extensionPoints = new LinkedHashMap<String, String>();
    public final List<ActionDecl> actions = new ArrayList<ActionDecl>();

    public IdeaPluginDescriptorImpl(URL source) throws Exception {
        this.source = source;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        Document doc;
        try (InputStream in = source.openStream()) {
            doc = factory.newDocumentBuilder().parse(in);
        }
        Element root = doc.getDocumentElement();
        if (!"idea-plugin".equals(root.getTagName())) throw new IllegalArgumentException(source + ": root element is not <idea-plugin>");
        name = childText(root, "name");
        String idText = childText(root, "id");
        id = PluginId.getId(idText != null ? idText : name);
        version = childText(root, "version");
        vendor = childText(root, "vendor");
        description = childText(root, "description");
        // Only these five sections are read here. <depends>, <idea-version> and xi:include
        // elements are skipped, so optional dependency config files and included descriptor parts
        // never load, unlike in the platform.
        for (Element section : children(root)) {
            String tag = section.getTagName();
            if (tag.equals("application-components")) readComponents(section, applicationComponents);
            else if (tag.equals("project-components")) readComponents(section, projectComponents);
            else if (tag.equals("extensions")) readExtensions(section);
            else if (tag.equals("extensionPoints")) readExtensionPoints(section);
            else if (tag.equals("actions")) readActions(section, null);
        }
    }

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) result.add((Element) nodes.item(i));
        }
        return result;
    }

    private static String childText(Element parent, String tag) {
        for (Element child : children(parent)) {
            if (child.getTagName().equals(tag)) return child.getTextContent().trim();
        }
        return null;
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private void readComponents(Element section, List<ComponentDecl> into) {
        for (Element component : children(section)) {
            if (!component.getTagName().equals("component")) continue;
            ComponentDecl decl = new ComponentDecl();
            decl.interfaceClass = childText(component, "interface-class");
            decl.implementationClass = childText(component, "implementation-class");
            if (decl.implementationClass == null) decl.implementationClass = decl.interfaceClass;
            into.add(decl);
        }
    }

    private void readExtensions(Element section) {
        String ns = attr(section, "defaultExtensionNs");
        if (ns == null) ns = attr(section, "xmlns");
        for (Element e : children(section)) {
            ExtensionDecl decl = new ExtensionDecl();
            decl.epName = ns == null ? e.getTagName() : ns + "." + e.getTagName();
            for (int i = 0; i < e.getAttributes().getLength(); i++) {
                Node a = e.getAttributes().item(i);
                decl.attributes.put(a.getNodeName(), a.getNodeValue());
            }
            for (Element child : children(e)) {
                if (!decl.attributes.containsKey(child.getTagName())) decl.attributes.put(child.getTagName(), child.getTextContent().trim());
            }
            extensions.add(decl);
        }
    }

    private void readExtensionPoints(Element section) {
        for (Element e : children(section)) {
            if (!e.getTagName().equals("extensionPoint")) continue;
            String qualified = attr(e, "qualifiedName");
            // When there is no qualifiedName, the name is prefixed with the plugin id. For plugin
            // id "p" and name "x" the point is "p.x", and its value is the interface, else the
            // beanClass.
            String epName = qualified != null ? qualified : id.getIdString() + "." + attr(e, "name");
            String type = attr(e, "interface");
            extensionPoints.put(epName, type != null ? type : attr(e, "beanClass"));
        }
    }

    private void readActions(Element section, ActionDecl parent) {
        for (Element e : children(section)) {
            String tag = e.getTagName();
            if (tag.equals("add-to-group") && parent != null) {
                parent.addToGroups.add(new String[]{attr(e, "group-id"), attr(e, "anchor"), attr(e, "relative-to-action")});
                continue;
            }
            if (tag.equals("reference") && parent != null) {
                String ref = attr(e, "ref") != null ? attr(e, "ref") : attr(e, "id");
                if (ref != null) parent.children.add(ref);
                continue;
            }
            // <separator>, <keyboard-shortcut> and other child elements of actions are skipped in
            // this stub, while the platform builds separators and shortcuts from them.
            if (!tag.equals("action") && !tag.equals("group")) continue;
            ActionDecl decl = new ActionDecl();
            decl.group = tag.equals("group");
            decl.id = attr(e, "id");
            decl.className = attr(e, "class");
            decl.text = attr(e, "text");
            decl.description = attr(e, "description");
            decl.icon = attr(e, "icon");
            decl.popup = "true".equals(attr(e, "popup"));
            if (parent != null) {
                decl.parentGroup = parent.id;
                parent.children.add(decl.id);
            }
            actions.add(decl);
            readActions(e, decl);
        }
    }

    public URL getSource() {
        return source;
    }

    @Override
    public PluginId getPluginId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getVendor() {
        return vendor;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
