package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public class ViewIndex extends SenchaIndexBase {
    /**
     * The capital letter in this ID is kept as is; lookups rely on exact spelling.
     */
    public static final ID<String, byte[]> INDEX_ID = ID.create("sencha.View.index");

    @NotNull
    @Override
    public ID<String, byte[]> getName() {
        return INDEX_ID;
    }
}
