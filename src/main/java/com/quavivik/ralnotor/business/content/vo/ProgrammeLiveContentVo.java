/*
 * Plain holder for one live video entry: its id, name, cover URL, group id, a live number and a
 * video category, each with a matching getter and setter and no checks or derived values.
 */
package com.quavivik.ralnotor.business.content.vo;

import android.support.annotation.Keep;


@Keep
public class ProgrammeLiveContentVo {
	/**
	 * Unlike the programme classes, this holds a single cover URL rather than a map keyed by image
	 * size.
	 */
	private String coverUrl;
	private int groupId;
	private int liveNum;
	private int videoCategory;
	private long videoId;
	private String videoName;

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getLiveNum() {
		return liveNum;
	}

	public void setLiveNum(int liveNum) {
		this.liveNum = liveNum;
	}

	public int getVideoCategory() {
		return videoCategory;
	}

	public void setVideoCategory(int videoCategory) {
		this.videoCategory = videoCategory;
	}

	public long getVideoId() {
		return videoId;
	}

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

}
