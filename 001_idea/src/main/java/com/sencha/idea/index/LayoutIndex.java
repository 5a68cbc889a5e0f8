package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public class LayoutIndex extends SenchaIndexBase {
    /**
     * Keys are strings and values raw bytes, matching the shared base class signature.
     */
    public static final ID<String, byte[]> INDEX_ID = ID.create("sencha.layout.index");

    @NotNull
    @Override
    public ID<String, byte[]> getName() {
        return INDEX_ID;
    }
}
