/*
 * Names this index "sencha.View.index"; the ID string is matched exactly as written, capital
 * letter included.
 */
package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ViewIndex extends SenchaIndexBase {
    public static final ID<String, List<SenchaIndexData>> INDEX_ID = ID.create("sencha.View.index");

    @NotNull
    @Override
    public ID<String, List<SenchaIndexData>> getName() {
        return INDEX_ID;
    }
}
