// Stand-in of the IntelliJ platform type FileBasedIndexImpl: only what this plugin uses.
package com.intellij.util.indexing;

import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// In-memory index: each registered extension's indexer runs over the files its filter accepts, and the
// results (file -> key -> value) are kept per index until the file is indexed again or removed.
public class FileBasedIndexImpl extends FileBasedIndex {
    private final Map<ID<?, ?>, FileBasedIndexExtension<?, ?>> extensions = new LinkedHashMap<ID<?, ?>, FileBasedIndexExtension<?, ?>>();
    private final Map<ID<?, ?>, Map<VirtualFile, Map<?, ?>>> data = new LinkedHashMap<ID<?, ?>, Map<VirtualFile, Map<?, ?>>>();
    private final Map<VirtualFile, Project> projects = new LinkedHashMap<VirtualFile, Project>();
    private final Map<VirtualFile, Long> stamps = new LinkedHashMap<VirtualFile, Long>();

    public synchronized void registerExtension(FileBasedIndexExtension<?, ?> extension) {
        extensions.put(extension.getName(), extension);
        data.put(extension.getName(), new LinkedHashMap<VirtualFile, Map<?, ?>>());
    }

    public synchronized List<FileBasedIndexExtension<?, ?>> getExtensions() {
        return new ArrayList<FileBasedIndexExtension<?, ?>>(extensions.values());
    }

    public void indexFile(FileContent content) {
        VirtualFile file = content.getFile();
        removeFile(file);
        for (FileBasedIndexExtension<?, ?> extension : getExtensions()) {
            FileBasedIndex.InputFilter filter = extension.getInputFilter();
            if (filter != null && !filter.acceptInput(file)) continue;
            Map<?, ?> map = extension.getIndexer().map(content);
            synchronized (this) {
                Map<VirtualFile, Map<?, ?>> perFile = data.get(extension.getName());
                if (perFile != null && map != null && !map.isEmpty()) perFile.put(file, new LinkedHashMap<Object, Object>(map));
            }
        }
        synchronized (this) {
            projects.put(file, content.getProject());
            stamps.put(file, file.getTimeStamp());
        }
    }

    public synchronized void removeFile(VirtualFile file) {
        for (Map<VirtualFile, Map<?, ?>> perFile : data.values()) perFile.remove(file);
        projects.remove(file);
        stamps.remove(file);
    }

    private synchronized List<Map.Entry<VirtualFile, Map<?, ?>>> snapshot(ID<?, ?> indexId) {
        Map<VirtualFile, Map<?, ?>> perFile = data.get(indexId);
        return perFile == null ? new ArrayList<Map.Entry<VirtualFile, Map<?, ?>>>() : new ArrayList<Map.Entry<VirtualFile, Map<?, ?>>>(perFile.entrySet());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile inFile, ValueProcessor<V> processor, GlobalSearchScope filter) {
        for (Map.Entry<VirtualFile, Map<?, ?>> entry : snapshot(indexId)) {
            VirtualFile file = entry.getKey();
            if (inFile != null && !inFile.equals(file)) continue;
            if (filter != null && !filter.contains(file)) continue;
            if (!entry.getValue().containsKey(dataKey)) continue;
            if (!processor.process(file, (V) entry.getValue().get(dataKey))) return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project) {
        Set<K> keys = new LinkedHashSet<K>();
        for (Map.Entry<VirtualFile, Map<?, ?>> entry : snapshot(indexId)) {
            Project owner;
            synchronized (this) {
                owner = projects.get(entry.getKey());
            }
            if (project == null || owner == null || owner == project) keys.addAll((Collection<K>) entry.getValue().keySet());
        }
        return keys;
    }

    @Override
    public <K, V> List<V> getValues(ID<K, V> indexId, K dataKey, GlobalSearchScope filter) {
        final List<V> values = new ArrayList<V>();
        processValues(indexId, dataKey, null, new ValueProcessor<V>() {
            @Override
            public boolean process(VirtualFile file, V value) {
                values.add(value);
                return true;
            }
        }, filter);
        return values;
    }

    @Override
    public <K> Collection<VirtualFile> getContainingFiles(ID<K, ?> indexId, K dataKey, GlobalSearchScope filter) {
        List<VirtualFile> files = new ArrayList<VirtualFile>();
        for (Map.Entry<VirtualFile, Map<?, ?>> entry : snapshot(indexId)) {
            if ((filter == null || filter.contains(entry.getKey())) && entry.getValue().containsKey(dataKey)) files.add(entry.getKey());
        }
        return files;
    }

    public synchronized List<VirtualFile> getIndexedFiles(Project project) {
        List<VirtualFile> files = new ArrayList<VirtualFile>();
        for (Map.Entry<VirtualFile, Project> entry : projects.entrySet()) {
            if (project == null || entry.getValue() == project) files.add(entry.getKey());
        }
        return files;
    }

    @Override
    public synchronized void requestRebuild(ID<?, ?> indexId) {
        Map<VirtualFile, Map<?, ?>> perFile = data.get(indexId);
        if (perFile != null) perFile.clear();
    }

    // After a file's content changed: indexes it again when it was indexed; an unreadable one is removed.
    public static void reindex(VirtualFile file, Project project) {
        FileBasedIndex index = getInstance();
        if (project == null || !(index instanceof FileBasedIndexImpl) || !((FileBasedIndexImpl) index).getIndexedFiles(project).contains(file)) return;
        try {
            ((FileBasedIndexImpl) index).indexFile(new FileContentImpl(file, file.contentsToByteArray(), project));
        } catch (IOException e) {
            ((FileBasedIndexImpl) index).removeFile(file);
        }
    }

    // Indexes every file under the project folder (hidden folders left out) when none of its files is indexed yet.
    public void ensureProjectIndexed(final Project project) {
        if (!getIndexedFiles(project).isEmpty()) return;
        final List<VirtualFile> files = new ArrayList<VirtualFile>();
        collectFiles(project.getBaseDir(), files);
        ApplicationManager.getApplication().runReadAction(new Runnable() {
            @Override
            public void run() {
                for (VirtualFile file : files) {
                    try {
                        indexFile(new FileContentImpl(file, file.contentsToByteArray(), project));
                    } catch (IOException e) {
                        System.out.println("error: cannot read " + file.getPath() + ": " + e.getMessage());
                    }
                }
            }
        });
    }

    // As the IDE's file system refresh does: files of the project changed on disk since they were
    // indexed are indexed again and their PSI dropped, new files are indexed, deleted ones removed.
    public void syncWithDisk(Project project) {
        if (getIndexedFiles(project).isEmpty()) return;
        com.intellij.psi.impl.PsiManagerImpl psi = (com.intellij.psi.impl.PsiManagerImpl) com.intellij.psi.PsiManager.getInstance(project);
        for (VirtualFile file : getIndexedFiles(project)) {
            if (!file.isValid()) {
                removeFile(file);
                psi.dropFile(file);
            }
        }
        List<VirtualFile> files = new ArrayList<VirtualFile>();
        collectFiles(project.getBaseDir(), files);
        for (VirtualFile file : files) {
            Long stamp;
            synchronized (this) {
                stamp = stamps.get(file);
            }
            if (!file.isValid() || stamp != null && stamp == file.getTimeStamp()) continue;
            psi.dropFile(file);
            try {
                indexFile(new FileContentImpl(file, file.contentsToByteArray(), project));
            } catch (IOException e) {
                System.out.println("error: cannot read " + file.getPath() + ": " + e.getMessage());
            }
        }
    }

    private static void collectFiles(VirtualFile dir, List<VirtualFile> into) {
        VirtualFile[] children = dir.getChildren();
        if (children == null) return;
        for (VirtualFile child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) collectFiles(child, into);
            } else {
                into.add(child);
            }
        }
    }

    // A value as text: its own toString, or else its bean properties; lists element by element.
    static String format(Object value) {
        if (value == null) return "null";
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (Collection<?>) value) sb.append(sb.length() > 1 ? ", " : "").append(format(o));
            return sb.append("]").toString();
        }
        try {
            if (value.getClass().getMethod("toString").getDeclaringClass() != Object.class) return value.toString();
            StringBuilder sb = new StringBuilder("{");
            for (PropertyDescriptor p : Introspector.getBeanInfo(value.getClass(), Object.class).getPropertyDescriptors()) {
                if (p.getReadMethod() == null || p.getName().equals("metaClass")) continue;
                sb.append(sb.length() > 1 ? ", " : "").append(p.getName()).append("=").append(format(p.getReadMethod().invoke(value)));
            }
            return sb.append("}").toString();
        } catch (Exception e) {
            return value.toString();
        }
    }

    public static void registerCommands() {
        Main.register("index", "index NAME [KEY]  (the keys of a file-based index, or the values of a key per file)", new Main.Command() {
            @Override
            public void run(String args) {
                String[] parts = args.trim().split("\\s+", 2);
                FileBasedIndexImpl index = (FileBasedIndexImpl) FileBasedIndex.getInstance();
                ID<?, ?> id = null;
                for (FileBasedIndexExtension<?, ?> e : index.getExtensions()) if (e.getName().getName().equals(parts[0])) id = e.getName();
                if (id == null) {
                    System.out.println((parts[0].isEmpty() ? "usage: index NAME [KEY]" : "no index: " + parts[0]) + "; the indexes are:");
                    for (FileBasedIndexExtension<?, ?> e : index.getExtensions()) System.out.println("  " + e.getName().getName());
                    return;
                }
                Project project = Main.getProject();
                index.ensureProjectIndexed(project);
                String base = project.getBasePath() + "/";
                if (parts.length == 1) {
                    Collection<?> keys = index.getAllKeys(id, project);
                    if (keys.isEmpty()) System.out.println("no keys");
                    for (Object key : keys) System.out.println(key);
                    return;
                }
                boolean any = false;
                for (Map.Entry<VirtualFile, Map<?, ?>> entry : index.snapshot(id)) {
                    for (Map.Entry<?, ?> kv : entry.getValue().entrySet()) {
                        if (!String.valueOf(kv.getKey()).equals(parts[1])) continue;
                        String path = entry.getKey().getPath();
                        System.out.println((path.startsWith(base) ? path.substring(base.length()) : path) + ": " + format(kv.getValue()));
                        any = true;
                    }
                }
                if (!any) System.out.println("no values for " + parts[1]);
            }
        });
    }
}
