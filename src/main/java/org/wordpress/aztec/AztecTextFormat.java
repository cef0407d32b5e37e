package org.wordpress.aztec;

/**
 * The editor's own text formats.
 */
public enum AztecTextFormat implements ITextFormat {
    FORMAT_NONE,
    FORMAT_PARAGRAPH,
    FORMAT_HEADING_1,
    FORMAT_HEADING_2,
    FORMAT_HEADING_3,
    FORMAT_HEADING_4,
    FORMAT_HEADING_5,
    FORMAT_HEADING_6,
    FORMAT_PREFORMAT,
    FORMAT_QUOTE,
    FORMAT_ORDERED_LIST,
    FORMAT_UNORDERED_LIST,
    FORMAT_BOLD,
    FORMAT_ITALIC,
    FORMAT_UNDERLINE,
    FORMAT_STRIKETHROUGH,
    FORMAT_LINK
}
