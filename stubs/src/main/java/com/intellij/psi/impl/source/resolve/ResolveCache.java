// Stand-in of the IntelliJ platform type ResolveCache: only what this plugin uses.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ResolveCache {
    public interface Resolver {
        PsiElement resolve(PsiReference ref, boolean incompleteCode);
    }

    private static final Map<Project, ResolveCache> INSTANCES = new WeakHashMap<Project, ResolveCache>();
    private static final Object NULL_RESULT = new Object();
    private static final ThreadLocal<java.util.Set<PsiReference>> RESOLVING = new ThreadLocal<java.util.Set<PsiReference>>() {
        @Override
        protected java.util.Set<PsiReference> initialValue() {
            return new java.util.HashSet<PsiReference>();
        }
    };

    private final Project project;
    private final Map<PsiReference, Object> cache = new ConcurrentHashMap<PsiReference, Object>();
    private volatile long cachedAt = -1;

    public ResolveCache(Project project) {
        this.project = project;
    }

    public static ResolveCache getInstance(Project project) {
        synchronized (INSTANCES) {
            ResolveCache cache = INSTANCES.get(project);
            if (cache == null) INSTANCES.put(project, cache = new ResolveCache(project));
            return cache;
        }
    }

    public <TRef extends PsiReference> PsiElement resolveWithCaching(TRef ref, Resolver resolver, boolean needToPreventRecursion, boolean incompleteCode) {
        long count = PsiManager.getInstance(project).getModificationTracker().getModificationCount();
        if (count != cachedAt) {
            cache.clear();
            cachedAt = count;
        }
        // One map serves both values of incompleteCode, so a result cached in one mode is returned
        // for the other; the platform keeps the two apart.
        Object cached = cache.get(ref);
        if (cached != null) return cached == NULL_RESULT ? null : (PsiElement) cached;
        if (needToPreventRecursion && !RESOLVING.get().add(ref)) return null;
        try {
            PsiElement result = resolver.resolve(ref, incompleteCode);
            cache.put(ref, result == null ? NULL_RESULT : result);
            return result;
        } finally {
            if (needToPreventRecursion) RESOLVING.get().remove(ref);
        }
    }

    public void clearCache() {
        cache.clear();
    }
}
