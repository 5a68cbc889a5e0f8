package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public class ControllerIndex extends SenchaIndexBase {
    /**
     * The returned ID must be this same instance so lookups by INDEX_ID find the data.
     */
    public static final ID<String, byte[]> INDEX_ID = ID.create("sencha.controller.index");

    @NotNull
    @Override
    public ID<String, byte[]> getName() {
        return INDEX_ID;
    }
}
