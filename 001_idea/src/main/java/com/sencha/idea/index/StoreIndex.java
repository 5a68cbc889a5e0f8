package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public class StoreIndex extends SenchaIndexBase {

    /**
     * Changing this string invalidates existing stored data and forces a full reindex.
     */
    public final static ID<String, byte[]> INDEX_ID = ID.create("sencha.store.index");

    @NotNull
    @Override
    public ID<String, byte[]> getName() {
        return INDEX_ID;
    }
}
