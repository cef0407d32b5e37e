package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One interest tag a user can like.
 */
@Keep
public class LikeTagVo implements Serializable {

	private int tagId;
	private String tagName;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
