// Stand-in of the IntelliJ platform type FileBasedIndex: only what this plugin uses.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.List;

public abstract class FileBasedIndex {
    private static volatile FileBasedIndex instance;

    public static FileBasedIndex getInstance() {
        FileBasedIndex result = instance;
        if (result == null) {
            synchronized (FileBasedIndex.class) {
                // Created here on first use as a FileBasedIndexImpl, not looked up as an
                // application service as in IntelliJ.
                if (instance == null) instance = new FileBasedIndexImpl();
                result = instance;
            }
        }
        return result;
    }

    public interface InputFilter {
        boolean acceptInput(VirtualFile file);
    }

    public interface ValueProcessor<V> {
        boolean process(VirtualFile file, V value);
    }

    public abstract <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile inFile, ValueProcessor<V> processor, GlobalSearchScope filter);

    public abstract <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project);

    public abstract <K, V> List<V> getValues(ID<K, V> indexId, K dataKey, GlobalSearchScope filter);

    public abstract <K> Collection<VirtualFile> getContainingFiles(ID<K, ?> indexId, K dataKey, GlobalSearchScope filter);

    public abstract void requestRebuild(ID<?, ?> indexId);
}
