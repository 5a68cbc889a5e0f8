// Stand-in of the IntelliJ platform type StubIndexKey: only what this plugin uses.
package com.intellij.psi.stubs;

import com.intellij.util.indexing.ID;

public final class StubIndexKey<K, Psi> extends ID<K, Void> {
    private StubIndexKey(String name) {
        super(name);
    }

    public static synchronized <K, Psi> StubIndexKey<K, Psi> createIndexKey(String name) {
        return new StubIndexKey<K, Psi>(name);
    }
}
