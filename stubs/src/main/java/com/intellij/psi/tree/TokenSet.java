// Stand-in of the IntelliJ platform type TokenSet: only what this plugin uses.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TokenSet {
    private final Set<IElementType> types;

    private TokenSet(IElementType... types) {
        this.types = new HashSet<IElementType>(Arrays.asList(types));
    }

    public static TokenSet create(IElementType... types) {
        return new TokenSet(types);
    }

    public boolean contains(IElementType type) {
        return types.contains(type);
    }

    public IElementType[] getTypes() {
        return types.toArray(new IElementType[0]);
    }
}
