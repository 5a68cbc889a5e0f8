// Stand-in of the IntelliJ platform type CachedValuesManager: only what this plugin uses.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Caches like the platform's manager, recomputing a value when a dependency's stamp changes, but
 * every trackValue argument is ignored here, whereas the platform then also watches the cached
 * value itself for changes.
 */
public class CachedValuesManager {
    private static final Map<Project, CachedValuesManager> INSTANCES = new WeakHashMap<Project, CachedValuesManager>();
    private final Project project;

    public CachedValuesManager(Project project) {
        this.project = project;
    }

    public static CachedValuesManager getManager(Project project) {
        synchronized (INSTANCES) {
            CachedValuesManager manager = INSTANCES.get(project);
            if (manager == null) INSTANCES.put(project, manager = new CachedValuesManager(project));
            return manager;
        }
    }

    public <T> CachedValue<T> createCachedValue(final CachedValueProvider<T> provider, boolean trackValue) {
        return new CachedValue<T>() {
            private final Snapshot<T> snapshot = new Snapshot<T>();

            @Override
            public synchronized T getValue() {
                if (!snapshot.isUpToDate()) snapshot.set(provider.compute());
                return snapshot.value;
            }

            @Override
            public CachedValueProvider<T> getValueProvider() {
                return provider;
            }

            @Override
            public synchronized boolean hasUpToDateValue() {
                return snapshot.isUpToDate();
            }
        };
    }

    public <T, P> ParameterizedCachedValue<T, P> createParameterizedCachedValue(final ParameterizedCachedValueProvider<T, P> provider, boolean trackValue) {
        return new ParameterizedCachedValue<T, P>() {
            private final Snapshot<T> snapshot = new Snapshot<T>();

            @Override
            public synchronized T getValue(P param) {
                if (!snapshot.isUpToDate()) snapshot.set(provider.compute(param));
                return snapshot.value;
            }

            @Override
            public ParameterizedCachedValueProvider<T, P> getValueProvider() {
                return provider;
            }

            @Override
            public synchronized boolean hasUpToDateValue() {
                return snapshot.isUpToDate();
            }
        };
    }

    public <T, P> T getParameterizedCachedValue(UserDataHolder dataHolder, Key<ParameterizedCachedValue<T, P>> key,
                                                ParameterizedCachedValueProvider<T, P> provider, boolean trackValue, P parameter) {
        ParameterizedCachedValue<T, P> value;
        synchronized (dataHolder) {
            value = dataHolder.getUserData(key);
            if (value == null) {
                value = createParameterizedCachedValue(provider, trackValue);
                dataHolder.putUserData(key, value);
            }
        }
        return value.getValue(parameter);
    }

    public <T> T getCachedValue(UserDataHolder dataHolder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
        CachedValue<T> value;
        synchronized (dataHolder) {
            value = dataHolder.getUserData(key);
            if (value == null) {
                value = createCachedValue(provider, trackValue);
                dataHolder.putUserData(key, value);
            }
        }
        return value.getValue();
    }

    private static final Map<CachedValueProvider<?>, Key<CachedValue<?>>> KEYS = new WeakHashMap<CachedValueProvider<?>, Key<CachedValue<?>>>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T getCachedValue(PsiElement psi, CachedValueProvider<T> provider) {
        Key key;
        synchronized (KEYS) {
            key = KEYS.get(provider);
            // Keys are made per provider object here, while the platform keys by the provider's
            // class, so there a fresh provider of the same class still finds the earlier cached
            // value.
            if (key == null) KEYS.put(provider, key = Key.create("CachedValue " + provider.getClass().getName()));
        }
        return (T) getManager(psi.getProject()).getCachedValue(psi, key, provider, false);
    }

    // A computed value with the modification counts of its dependencies at computation time.
    private static final class Snapshot<T> {
        private boolean computed;
        private T value;
        private Object[] dependencies = new Object[0];
        private long[] stamps = new long[0];

        void set(CachedValueProvider.Result<T> result) {
            computed = true;
            value = result == null ? null : result.getValue();
            dependencies = result == null || result.getDependencyItems() == null ? new Object[0] : result.getDependencyItems();
            stamps = new long[dependencies.length];
            for (int i = 0; i < dependencies.length; i++) stamps[i] = stampOf(dependencies[i]);
        }

        boolean isUpToDate() {
            if (!computed) return false;
            for (int i = 0; i < dependencies.length; i++) {
                if (stampOf(dependencies[i]) != stamps[i]) return false;
            }
            return true;
        }

        private static long stampOf(Object dependency) {
            if (dependency instanceof ModificationTracker) return ((ModificationTracker) dependency).getModificationCount();
            if (dependency instanceof PsiFile) return ((PsiFile) dependency).getModificationStamp();
            if (dependency instanceof PsiElement) {
                PsiElement element = (PsiElement) dependency;
                if (!element.isValid()) return -1;
                PsiManager manager = element.getManager();
                return manager == null ? 0 : manager.getModificationTracker().getModificationCount();
            }
            // Any other dependency, a Document for one, stamps 0 here and so never invalidates the
            // value; the platform tracks a Document by its modification stamp.
            return 0;
        }
    }
}
