package org.wordpress.aztec.toolbar;

/**
 * How a toolbar action formats: the text inline, or the whole line as a block.
 */
public enum ToolbarActionType {
    INLINE_STYLE,
    BLOCK_STYLE,
    LINE_BLOCK,
    OTHER
}
