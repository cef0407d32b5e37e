package com.quavivik.ralnotor.widget;

/**
 * Hears a click on a link in text, with the link's url.
 */
public interface OnURLSpanClickListener {
	void onClick(String url);
}
