package org.wordpress.aztec;

/**
 * A text format that the editor applies (bold, heading, list...).
 */
public interface ITextFormat {
}
