/*
 * Names a string-keyed index of SenchaIndexData lists "sencha.controller.index" for its base
 * class.
 */
package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ControllerIndex extends SenchaIndexBase {
    /**
     * Static, so every instance and caller share one ID object.
     */
    public static final ID<String, List<SenchaIndexData>> INDEX_ID = ID.create("sencha.controller.index");

    @NotNull
    @Override
    public ID<String, List<SenchaIndexData>> getName() {
        return INDEX_ID;
    }

}
