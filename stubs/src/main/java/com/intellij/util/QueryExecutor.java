// Stand-in of the IntelliJ platform type QueryExecutor: only what this plugin uses.
package com.intellij.util;

public interface QueryExecutor<Result, Param> {
    boolean execute(Param queryParameters, Processor<? super Result> consumer);
}
