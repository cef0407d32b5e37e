package com.quavivik.ralnotor.model.business;

import java.util.List;

import app.Keep;

/**
 * Wrapper for a list of tags. tags stays null when the data has none.
 */
@Keep
public class LikeTagsVo {

	private List<LikeTagVo> tags;

	public List<LikeTagVo> getTags() {
		return tags;
	}

	public void setTags(List<LikeTagVo> tags) {
		this.tags = tags;
	}
	
}
