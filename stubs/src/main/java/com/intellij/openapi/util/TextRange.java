// Stand-in of the IntelliJ platform type TextRange: only what this plugin uses.
package com.intellij.openapi.util;

public class TextRange {
    public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
    private final int startOffset;
    private final int endOffset;

    /**
     * No check is made here that the offsets form a proper range (start not negative, start not
     * after end); the platform's constructor asserts that.
     */
    public TextRange(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public static TextRange create(int startOffset, int endOffset) {
        return new TextRange(startOffset, endOffset);
    }

    public static TextRange from(int offset, int length) {
        return new TextRange(offset, offset + length);
    }

    public static TextRange allOf(String s) {
        return new TextRange(0, s.length());
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getLength() {
        return endOffset - startOffset;
    }

    public boolean isEmpty() {
        return startOffset >= endOffset;
    }

    public boolean contains(int offset) {
        return startOffset <= offset && offset < endOffset;
    }

    public boolean contains(TextRange range) {
        return startOffset <= range.startOffset && range.endOffset <= endOffset;
    }

    public boolean containsOffset(int offset) {
        return startOffset <= offset && offset <= endOffset;
    }

    public String substring(String s) {
        return s.substring(startOffset, endOffset);
    }

    public TextRange shiftRight(int delta) {
        return delta == 0 ? this : new TextRange(startOffset + delta, endOffset + delta);
    }

    public TextRange grown(int length) {
        return new TextRange(startOffset, endOffset + length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextRange && ((TextRange) o).startOffset == startOffset && ((TextRange) o).endOffset == endOffset;
    }

    @Override
    public int hashCode() {
        return startOffset * 31 + endOffset;
    }

    @Override
    public String toString() {
        return "(" + startOffset + "," + endOffset + ")";
    }
}
