/*
 * Wraps a list of LikeTagVo under tags, and the getter returns that stored list itself, null until
 * set.
 */
package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import java.util.List;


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
