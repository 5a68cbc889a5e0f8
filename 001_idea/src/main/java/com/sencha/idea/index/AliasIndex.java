package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public class AliasIndex extends SenchaIndexBase {
    /**
     * This ID names the persistent index storage; renaming it discards previously built index
     * data.
     */
    public final static ID<String, byte[]> INDEX_ID = ID.create("sencha.alias.index");

    @NotNull
    @Override
    public ID<String, byte[]> getName() {
        return INDEX_ID;
    }
}
