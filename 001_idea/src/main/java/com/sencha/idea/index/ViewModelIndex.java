package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public class ViewModelIndex extends SenchaIndexBase {
    /**
     * getName returns this constant so the framework matches stored data to this index class.
     */
    public final static ID<String, byte[]> INDEX_ID = ID.create("sencha.view_model.index");

    @NotNull
    @Override
    public ID<String, byte[]> getName() {
        return INDEX_ID;
    }
}
