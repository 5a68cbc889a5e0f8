// Stand-in of the IntelliJ platform type FileTemplateManager: only what this plugin uses.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;

// Internal templates are the classpath resources fileTemplates/internal/NAME.EXT.ft (EXT defaults to js).
// Custom templates are files in the current scheme's folder: the system property
// "standin.fileTemplates.dir", else ~/.standin/fileTemplates.
public class FileTemplateManager {
    private static final FileTemplateManager INSTANCE = new FileTemplateManager();

    private final FileTemplatesScheme scheme;

    protected FileTemplateManager() {
        String dir = System.getProperty("standin.fileTemplates.dir");
        if (dir == null) dir = new File(new File(System.getProperty("user.home"), ".standin"), "fileTemplates").getPath();
        scheme = new FileTemplatesScheme(dir);
    }

    public static FileTemplateManager getDefaultInstance() {
        return INSTANCE;
    }

    public static FileTemplateManager getInstance(Project project) {
        // The project is ignored here: every project gets the same single manager. The platform
        // keeps a separate manager for each project.
        return INSTANCE;
    }

    public FileTemplatesScheme getCurrentScheme() {
        return scheme;
    }

    /**
     * This stub fills in only USER, YEAR, MONTH, DAY, DATE and TIME. The platform's defaults also
     * include HOUR and MINUTE.
     */
    public Properties getDefaultProperties() {
        Properties props = new Properties();
        Calendar now = Calendar.getInstance();
        props.setProperty("USER", System.getProperty("user.name", ""));
        props.setProperty("YEAR", String.valueOf(now.get(Calendar.YEAR)));
        props.setProperty("MONTH", String.format("%02d", now.get(Calendar.MONTH) + 1));
        props.setProperty("DAY", String.format("%02d", now.get(Calendar.DAY_OF_MONTH)));
        props.setProperty("DATE", String.format("%1$tm/%1$td/%1$tY", now));
        props.setProperty("TIME", String.format("%1$tH:%1$tM", now));
        return props;
    }

    // NAME may already carry its extension ("Ext JS View.js"); otherwise js is assumed.
    public FileTemplate getInternalTemplate(String templateName) {
        // Without a known extension, this stub assumes js. The platform takes the extension that
        // the template is registered with.
        String[] split = splitName(templateName);
        String resource = "fileTemplates/internal/" + split[0] + "." + split[1] + ".ft";
        ClassLoader loader = FileTemplateManager.class.getClassLoader();
        InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(resource) : loader.getResourceAsStream(resource);
        if (in == null) throw new IllegalStateException("Template not found: " + templateName);
        try {
            try {
                return new FileTemplate(split[0], split[1], readAll(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read template " + templateName, e);
        }
    }

    // A custom template from the scheme folder (NAME, NAME.ft, NAME.js or NAME.js.ft), else an internal one.
    public FileTemplate getTemplate(String templateName) {
        String[] split = splitName(templateName);
        File dir = new File(scheme.getTemplatesDir());
        String[] candidates = {templateName, templateName + ".ft", split[0] + "." + split[1], split[0] + "." + split[1] + ".ft"};
        for (String candidate : candidates) {
            File f = new File(dir, candidate);
            if (f.isFile()) {
                try {
                    return new FileTemplate(split[0], split[1], new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read template " + f, e);
                }
            }
        }
        return getInternalTemplate(templateName);
    }

    private static String[] splitName(String templateName) {
        String name = templateName.endsWith(".ft") ? templateName.substring(0, templateName.length() - 3) : templateName;
        int dot = name.lastIndexOf('.');
        if (dot > 0 && dot < name.length() - 1 && name.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            return new String[]{name.substring(0, dot), name.substring(dot + 1)};
        }
        return new String[]{name, "js"};
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
