package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public class ModelIndex extends SenchaIndexBase {
    /**
     * ID.create is called once per class load because the field is static final.
     */
    public final static ID<String, byte[]> INDEX_ID = ID.create("sencha.model.index");

    @NotNull
    @Override
    public ID<String, byte[]> getName() {
        return INDEX_ID;
    }
}
