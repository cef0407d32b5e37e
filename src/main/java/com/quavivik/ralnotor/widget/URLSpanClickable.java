package com.quavivik.ralnotor.widget;

/**
 * Whether a tap on a link span opens the link. While it is off, the next tap is swallowed and
 * turns it back on.
 */
public class URLSpanClickable {
	private boolean isClickUrlable = true;

	public boolean getIsClickUrlable() {
		return isClickUrlable;
	}

	public void setIsClickUrlable(boolean isClickUrlable) {
		this.isClickUrlable = isClickUrlable;
	}
}
