/*
 * Returns the highest local-scope JavaScript lookup priority as an int, reading priorityValue from
 * the platform constant when it has one.
 */
package com.sencha.idea.completion

import com.intellij.lang.javascript.completion.JSLookupPriority

class Priority {
    static int getMaxPriority() {
        try {
            return JSLookupPriority.LOCAL_SCOPE_MAX_PRIORITY.priorityValue
        } catch (Throwable ignore) {
            // the constant has no priorityValue, so it is used as the number itself
            return JSLookupPriority.LOCAL_SCOPE_MAX_PRIORITY
        }
    }
}
