// Stand-in of the IntelliJ platform type CompletionContributor: only what this plugin uses.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
    private static final class Registration {
        final CompletionType type;
        final ElementPattern<?> place;
        final CompletionProvider<CompletionParameters> provider;

        Registration(CompletionType type, ElementPattern<?> place, CompletionProvider<CompletionParameters> provider) {
            this.type = type;
            this.place = place;
            this.provider = provider;
        }
    }

    private final List<Registration> registrations = new ArrayList<Registration>();

    public final void extend(CompletionType type, ElementPattern<?> place,
                             CompletionProvider<CompletionParameters> provider) {
        registrations.add(new Registration(type, place, provider));
    }

    /** Runs each registered provider whose type and pattern fit, until the result is stopped. */
    public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
        for (Registration r : registrations) {
            if (result.isStopped()) return;
            if (r.type != null && r.type != parameters.getCompletionType()) continue;
            ProcessingContext context = new ProcessingContext();
            if (r.place == null || r.place.accepts(parameters.getPosition(), context)) {
                r.provider.run(parameters, context, result);
            }
        }
    }
}
