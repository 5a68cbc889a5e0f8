// Stand-in of the IntelliJ platform type ObjectPattern: only what this plugin uses.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectPattern<T, Self extends ObjectPattern<T, Self>> implements ElementPattern<T> {
    public interface Condition {
        boolean accepts(Object o, ProcessingContext context);
    }

    private final Class<T> acceptedClass;
    private final List<Condition> conditions = new ArrayList<Condition>();

    protected ObjectPattern(Class<T> acceptedClass) {
        this.acceptedClass = acceptedClass;
    }

    /**
     * Adds the condition to this same pattern and returns it, so a base pattern reused in several
     * chains collects all their conditions; the platform returns a new pattern instead.
     */
    @SuppressWarnings("unchecked")
    protected Self with(Condition condition) {
        conditions.add(condition);
        return (Self) this;
    }

    @Override
    public boolean accepts(Object o) {
        return accepts(o, new ProcessingContext());
    }

    @Override
    public boolean accepts(Object o, ProcessingContext context) {
        if (!acceptedClass.isInstance(o)) return false;
        for (Condition condition : conditions) {
            if (!condition.accepts(o, context)) return false;
        }
        return true;
    }

    public Self andOr(final ElementPattern<?>... patterns) {
        return with(new Condition() {
            @Override
            public boolean accepts(Object o, ProcessingContext context) {
                for (ElementPattern<?> pattern : patterns) {
                    if (pattern.accepts(o, context)) return true;
                }
                return false;
            }
        });
    }
}
