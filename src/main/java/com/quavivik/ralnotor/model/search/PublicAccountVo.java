package com.quavivik.ralnotor.model.search;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One public account in the search results: its avatar, name and introduction.
 */
@Keep
public class PublicAccountVo implements Serializable {

	private String avatar;
	private String name;
	private String intro;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
