/*
 * Marks quick fixes that can be applied outside undo tracking.
 */
package com.sencha.idea.inspection

/**
 * A quick fix that can be applied undo-transparently.
 */
interface UndoTransparentQuickFix {
    void applyFixUndoTransparent()
}
