package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

/**
 * One link of the rate-the-app prompt: its button text and the page it opens.
 */
@Keep
public class AppEvaluationItem {

	private String linkTitle;
	private String linkUrl;

	public String getLinkTitle() {
		return linkTitle;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
