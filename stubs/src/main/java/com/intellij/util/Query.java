// Stand-in of the IntelliJ platform type Query: only what this plugin uses.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface Query<T> extends Iterable<T> {
    boolean forEach(Processor<? super T> consumer);

    default Collection<T> findAll() {
        final List<T> result = new ArrayList<T>();
        forEach(new Processor<T>() {
            @Override
            public boolean process(T t) {
                result.add(t);
                return true;
            }
        });
        return result;
    }

    default T findFirst() {
        final List<T> result = new ArrayList<T>();
        forEach(new Processor<T>() {
            @Override
            public boolean process(T t) {
                result.add(t);
                return false;
            }
        });
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    default Iterator<T> iterator() {
        return findAll().iterator();
    }
}
