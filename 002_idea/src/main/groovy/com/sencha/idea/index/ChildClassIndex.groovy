/*
 * Registers the child-class index, whose mapping comes unchanged from SenchaIndexBase; this class
 * only supplies the ID the platform stores and looks up its entries under.
 */
package com.sencha.idea.index

import com.intellij.util.indexing.ID

import org.jetbrains.annotations.NotNull

/**
 * Index of child classes, built through {@see SenchaIndexBase}.
 */
class ChildClassIndex extends SenchaIndexBase {

    public static final ID<String, List<SenchaIndexData>> INDEX_ID = ID.create("sencha.childClass.index")

    // This ID uniquely identifies the index
    @NotNull
    @Override
    public ID<String, List<SenchaIndexData>> getName() {
        return INDEX_ID
    }
}
