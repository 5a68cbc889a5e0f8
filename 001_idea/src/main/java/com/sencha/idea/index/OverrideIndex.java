package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public class OverrideIndex extends SenchaIndexBase {
    /**
     * Index IDs must stay unique across the IDE, so the sencha prefix namespaces them.
     */
    public final static ID<String, byte[]> INDEX_ID = ID.create("sencha.override.index");

    @NotNull
    @Override
    public ID<String, byte[]> getName() {
        return INDEX_ID;
    }
}
