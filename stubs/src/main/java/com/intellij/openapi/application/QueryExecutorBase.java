// Stand-in of the IntelliJ platform type QueryExecutorBase: only what this plugin uses.
package com.intellij.openapi.application;

import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

public abstract class QueryExecutorBase<Result, Params> implements QueryExecutor<Result, Params> {
    private final boolean requireReadAction;

    protected QueryExecutorBase(boolean requireReadAction) {
        this.requireReadAction = requireReadAction;
    }

    protected QueryExecutorBase() {
        this(false);
    }

    @Override
    public final boolean execute(final Params queryParameters, final Processor<? super Result> consumer) {
        final boolean[] stopped = {false};
        final Processor<Result> wrapper = new Processor<Result>() {
            @Override
            public boolean process(Result result) {
                if (stopped[0]) return false;
                if (!consumer.process(result)) stopped[0] = true;
                return !stopped[0];
            }
        };
        if (requireReadAction) {
            // This read action only raises a per-thread counter and never waits for a writer,
            // unlike IntelliJ's read lock.
            AccessToken token = ReadAction.start();
            try {
                processQuery(queryParameters, wrapper);
            } finally {
                token.finish();
            }
        } else {
            processQuery(queryParameters, wrapper);
        }
        return !stopped[0];
    }

    public abstract void processQuery(Params queryParameters, Processor<Result> consumer);
}
