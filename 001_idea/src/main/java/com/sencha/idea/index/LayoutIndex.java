package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LayoutIndex extends SenchaIndexBase {
    /**
     * Keys are strings and values lists of SenchaIndexData, matching the shared base class signature.
     */
    public static final ID<String, List<SenchaIndexData>> INDEX_ID = ID.create("sencha.layout.index");

    @NotNull
    @Override
    public ID<String, List<SenchaIndexData>> getName() {
        return INDEX_ID;
    }
}
