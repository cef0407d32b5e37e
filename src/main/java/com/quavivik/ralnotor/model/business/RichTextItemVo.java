package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One piece of a rich text: a text ("txt") or an image ("img") with its source and size.
 */
@Keep
public class RichTextItemVo implements Serializable {

	private String type;

	private String textValue;

	private String imageSrc;

	/** Image width in pixels, as text. */
	private String width;

	/** Image height in pixels, as text. */
	private String height;

	public String getType() {
		return type;
	}

	public String getTextValue() {
		return textValue;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}
}
