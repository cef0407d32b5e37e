package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tags a user picked, with the like type they were picked under (the role of the interest
 * guide).
 */
@Keep
public class UserLikeTagsVo implements Serializable {

	private int likeType;
	private List<LikeTagVo> tags = new ArrayList<>();

	public int getLikeType() {
		return likeType;
	}

	public void setLikeType(int likeType) {
		this.likeType = likeType;
	}

	public List<LikeTagVo> getTags() {
		return tags;
	}

	public void setTags(List<LikeTagVo> tags) {
		this.tags = tags;
	}
}
