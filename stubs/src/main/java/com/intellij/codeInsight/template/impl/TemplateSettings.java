// Stand-in of the IntelliJ platform type TemplateSettings: only what this plugin uses.
package com.intellij.codeInsight.template.impl;

import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.util.indexing.FileBasedIndexImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

// The live templates of the DefaultLiveTemplatesProvider extensions (template set XML resources), and the
// `template ABBREVIATION FILE L:C` command expanding one into a file: each $VAR$ gets its default value,
// $END$ is where the caret ends, continuation lines take the indentation of the line they are inserted in.
public class TemplateSettings {
    public static final class Template {
        public final String group;
        public final String key;
        public final String description;
        public final String text;
        // Variable name -> default value expression.
        public final Map<String, String> variables = new LinkedHashMap<String, String>();

        Template(String group, String key, String description, String text) {
            this.group = group;
            this.key = key;
            this.description = description;
            this.text = text;
        }
    }

    public static Map<String, Template> loadTemplates() throws Exception {
        Map<String, Template> templates = new LinkedHashMap<String, Template>();
        for (Object o : ApplicationManager.getApplication().getExtensions("com.intellij.defaultLiveTemplatesProvider")) {
            DefaultLiveTemplatesProvider provider = (DefaultLiveTemplatesProvider) o;
            read(provider, provider.getDefaultLiveTemplateFiles(), templates);
            read(provider, provider.getHiddenLiveTemplateFiles(), templates);
        }
        return templates;
    }

    private static void read(DefaultLiveTemplatesProvider provider, String[] paths, Map<String, Template> into) throws Exception {
        if (paths == null) return;
        for (String path : paths) {
            String resource = (path.startsWith("/") ? path.substring(1) : path) + ".xml";
            URL url = provider.getClass().getClassLoader().getResource(resource);
            if (url == null) {
                System.out.println("error: live template file not found: " + resource);
                continue;
            }
            Element set;
            try (InputStream in = url.openStream()) {
                set = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            }
            NodeList list = set.getElementsByTagName("template");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                // Templates are keyed by abbreviation alone, so a later set's template replaces an
                // earlier one with the same name even in another group; the platform keeps
                // same-named templates of different groups side by side.
                Template t = new Template(set.getAttribute("group"), e.getAttribute("name"), e.getAttribute("description"), e.getAttribute("value"));
                NodeList vars = e.getElementsByTagName("variable");
                for (int j = 0; j < vars.getLength(); j++) {
                    Element v = (Element) vars.item(j);
                    // Only each variable's defaultValue is read; the platform also reads the
                    // variable's expression and whether the caret stops at it.
                    t.variables.put(v.getAttribute("name"), v.getAttribute("defaultValue"));
                }
                into.put(t.key, t);
            }
        }
    }

    // A default value expression: a string literal gives its content; anything else (a macro) gives "".
    private static String evaluate(String expression) {
        String e = expression == null ? "" : expression.trim();
        if (e.length() >= 2 && e.startsWith("\"") && e.endsWith("\"")) return e.substring(1, e.length() - 1);
        // A macro such as a method call gives "" here, where the platform evaluates it.
        return "";
    }

    // The expanded text; caret[0] receives the offset of $END$ in it (its end when there is no $END$).
    public static String expand(Template t, String indent, int[] caret) {
        StringBuilder sb = new StringBuilder();
        caret[0] = -1;
        String s = t.text;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int close = c == '$' ? s.indexOf('$', i + 1) : -1;
            String name = close < 0 ? null : s.substring(i + 1, close);
            if (name == null || !(name.isEmpty() || name.matches("[A-Za-z_][A-Za-z0-9_]*"))) {
                sb.append(c == '\n' ? "\n" + indent : String.valueOf(c));
                i++;
                continue;
            }
            if (name.isEmpty()) sb.append('$');
            else if (name.equals("END")) caret[0] = sb.length();
            else if (t.variables.containsKey(name)) sb.append(evaluate(t.variables.get(name)));
            i = close + 1;
        }
        if (caret[0] < 0) caret[0] = sb.length();
        return sb.toString();
    }

    public static void registerCommands() {
        Main.register("template", "template ABBREVIATION FILE L:C  (expand a live template into a file at a place)", new Main.Command() {
            @Override
            public void run(String args) throws Exception {
                String[] parts = args.trim().split("\\s+");
                if (parts.length != 3) {
                    System.out.println("usage: template ABBREVIATION FILE L:C");
                    return;
                }
                Map<String, Template> templates = loadTemplates();
                // Any template can be expanded into any file; the platform offers a template only
                // where its context (the file type and place) allows it.
                Template t = templates.get(parts[0]);
                if (t == null) {
                    System.out.println("no live template: " + parts[0] + "; the templates are:");
                    for (Template each : templates.values()) System.out.println("  " + each.key + "  (" + each.description + ")");
                    return;
                }
                final Project project = Main.getProject();
                VirtualFile found = project.getBaseDir().findFileByRelativePath(parts[1]);
                if (found == null && new File(parts[1]).isAbsolute()) found = LocalFileSystem.getInstance().findFileByPath(parts[1]);
                if (found == null || found.isDirectory()) {
                    System.out.println("file not found: " + parts[1]);
                    return;
                }
                final VirtualFile file = found;
                String text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
                int offset = offsetOf(text, parts[2]);
                if (offset < 0) {
                    System.out.println("bad position: " + parts[2]);
                    return;
                }
                int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
                int indentEnd = lineStart;
                while (indentEnd < offset && (text.charAt(indentEnd) == ' ' || text.charAt(indentEnd) == '\t')) indentEnd++;
                int[] caret = new int[1];
                // The variables are filled in at once; the platform starts an interactive session
                // in the editor where the caret stops at each variable before $END$.
                String inserted = expand(t, text.substring(lineStart, indentEnd), caret);
                final String result = text.substring(0, offset) + inserted + text.substring(offset);
                final IOException[] failure = new IOException[1];
                ApplicationManager.getApplication().runWriteAction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            file.setBinaryContent(result.getBytes(StandardCharsets.UTF_8));
                        } catch (IOException e) {
                            failure[0] = e;
                        }
                    }
                });
                if (failure[0] != null) throw failure[0];
                PsiManager manager = PsiManager.getInstance(project);
                if (manager instanceof PsiManagerImpl) ((PsiManagerImpl) manager).dropFile(file);
                FileBasedIndexImpl.reindex(file, project);
                System.out.print(result);
                if (!result.endsWith("\n")) System.out.println();
                int end = offset + caret[0];
                int line = 1, lastNl = -1;
                for (int k = 0; k < end; k++) {
                    if (result.charAt(k) == '\n') {
                        line++;
                        lastNl = k;
                    }
                }
                System.out.println("caret: " + line + ":" + (end - lastNl));
            }
        });
    }

    // "L:C" (1-based) to an offset in text; the column may be one past the line's end. -1 when outside.
    static int offsetOf(String text, String lineColumn) {
        String[] lc = lineColumn.split(":");
        int line, column;
        try {
            line = Integer.parseInt(lc[0].trim());
            column = lc.length == 2 ? Integer.parseInt(lc[1].trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
        if (line < 1 || column < 1) return -1;
        int start = 0;
        for (int l = 1; l < line; l++) {
            int nl = text.indexOf('\n', start);
            if (nl < 0) return -1;
            start = nl + 1;
        }
        int end = text.indexOf('\n', start);
        if (end < 0) end = text.length();
        return start + column - 1 <= end ? start + column - 1 : -1;
    }
}
