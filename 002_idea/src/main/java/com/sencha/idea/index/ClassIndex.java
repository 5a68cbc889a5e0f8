/*
 * Binds the shared index base to the "sencha.class.index" ID, which is created once when the class
 * loads.
 */
package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ClassIndex extends SenchaIndexBase {
    public static final ID<String, List<SenchaIndexData>> INDEX_ID = ID.create("sencha.class.index");

    @NotNull
    @Override
    public ID<String, List<SenchaIndexData>> getName() {
        // Returns the same static ID on every call.
        return INDEX_ID;
    }

}
