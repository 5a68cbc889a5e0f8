package com.sencha.idea.index;

import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public class ClassIndex extends SenchaIndexBase {
    /**
     * Each index subclass needs its own unique ID, otherwise registrations collide.
     */
    public final static ID<String, byte[]> INDEX_ID = ID.create("sencha.class.index");

    @NotNull
    @Override
    public ID<String, byte[]> getName() {
        return INDEX_ID;
    }
}
