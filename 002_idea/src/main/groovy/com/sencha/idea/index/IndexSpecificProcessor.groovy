/*
 * Narrows the implicit elements of each stub-index provider to those tagged with a given index
 * and, optionally, a qualified name, then passes each match to the subclass's processElement. An
 * element's tag is its user string, which is compared with the index key's string form.
 */
package com.sencha.idea.index

import com.intellij.lang.javascript.psi.JSImplicitElementProvider
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.psi.stubs.StubIndexKey
import com.intellij.util.Processor

/**
 * Stub index processor that hands the implicit elements of a given index, optionally limited to a specific key
 * (String), to {@link #processElement}.
 */
abstract class IndexSpecificProcessor implements Processor<JSImplicitElementProvider> {
    private StubIndexKey index
    private String key

    IndexSpecificProcessor(StubIndexKey index, String key) {
        this.index = index
        this.key = key
    }

    @Override
    final boolean process(JSImplicitElementProvider provider) {
        JSElementIndexingData indexingData = provider.getIndexingData()
        if (indexingData != null) {
            final Collection<? extends JSImplicitElement> elements = indexingData.getImplicitElements()
            if (elements != null) {
                for (JSImplicitElement element : elements) {
                    // Groovy == compares strings by value, and a null key accepts every qualified
                    // name. The value processElement returns does not stop the loop.
                    if (element.getUserString() == index.toString() && (key == null || element.getQualifiedName() == key)) {
                        processElement(element)
                    }
                }
            }
        }
        // Always returning true tells the caller to go on to the next provider.
        return true
    }

    abstract boolean processElement(JSImplicitElement element)
}
