/*
 * Ties a string-keyed index of SenchaIndexData lists, named "sencha.override.index", to its base
 * class.
 */
package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OverrideIndex extends SenchaIndexBase{
    /**
     * Public and static, so code can refer to this index without an instance.
     */
    public static final ID<String, List<SenchaIndexData>> INDEX_ID = ID.create("sencha.override.index");

    @NotNull
    @Override
    public ID<String, List<SenchaIndexData>> getName() {
        return INDEX_ID;
    }
}
