package org.wordpress.aztec.plugins.wpcomments;

import org.wordpress.aztec.ITextFormat;

/**
 * The comment plug-in's formats: the "more" and "next page" markers.
 */
public enum CommentsTextFormat implements ITextFormat {
    FORMAT_MORE,
    FORMAT_PAGE
}
