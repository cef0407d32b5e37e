package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The rate-the-app prompt as configured on the server: its title, its text and its links (rate,
 * feedback, close).
 */
@Keep
public class AppEvaluationInfo {

	private String title;
	private String content;
	private List<AppEvaluationItem> linkList;
	private boolean noOpen;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<AppEvaluationItem> getLinkList() {
		return linkList;
	}

	public boolean isNoOpen() {
		return noOpen;
	}
}
