// Stand-in of the IntelliJ platform type DataIndexer: only what this plugin uses.
package com.intellij.util.indexing;

import java.util.Map;

public interface DataIndexer<Key, Value, Data> {
    Map<Key, Value> map(Data inputData);
}
