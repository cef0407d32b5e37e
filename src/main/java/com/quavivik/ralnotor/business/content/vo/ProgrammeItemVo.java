/*
 * Holds one programme entry with its latest video, read and update details, and a map of cover
 * image URLs keyed by size. The size getters look up "big", "medium" or "small" in that map and
 * return null when the key is absent. isCharge and isUpdate turn the int flags into booleans by
 * comparing them with 1.
 */
package com.quavivik.ralnotor.business.content.vo;

import android.support.annotation.Keep;

import java.util.HashMap;


@Keep
public class ProgrammeItemVo {

	private String addVideoLastTime;
	/**
	 * getSmallCoverUrl returns null when this map is null, but the big and medium getters call it
	 * without that check, so it must be set before either of them is used.
	 */
	private HashMap<String, String> coverUrlDic;
	private int isCharge;
	private int isUpdate;
	private long programmeId;
	private String programmeName;
	private String readTime;
	private long videoId;
	private String videoName;
	/**
	 * These are the keys looked up in coverUrlDic, and they must match the map's keys exactly
	 * because containsKey compares strings by equality.
	 */
	private final String IMAGE_SIZE_BIG = "big";
	private final String IMAGE_SIZE_MEDIUM = "medium";
	private final String IMAGE_SIZE_SMALL = "small";
	
	public String getAddVideoLastTime() {
		return addVideoLastTime;
	}
	public void setAddVideoLastTime(String addVideoLastTime) {
		this.addVideoLastTime = addVideoLastTime;
	}

	public HashMap<String, String> getCoverUrlDic() {
		return coverUrlDic;
	}
	public void setCoverUrlDic(HashMap<String, String> coverUrlDic) {
		this.coverUrlDic = coverUrlDic;
	}
	public int getIsCharge() {
		return isCharge;
	}
	public void setIsCharge(int isCharge) {
		this.isCharge = isCharge;
	}
	public int getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}
	public long getProgrammeId() {
		return programmeId;
	}
	public void setProgrammeId(long programmeId) {
		this.programmeId = programmeId;
	}
	public String getProgrammeName() {
		return programmeName;
	}
	public void setProgrammeName(String programmeName) {
		this.programmeName = programmeName;
	}
	public String getReadTime() {
		return readTime;
	}
	public void setReadTime(String readTime) {
		this.readTime = readTime;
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
	public String getBigCoverUrl()
	{
		if (coverUrlDic.containsKey(IMAGE_SIZE_BIG))
		{
			return coverUrlDic.get(IMAGE_SIZE_BIG);
		}
		
		return null;
	}
	public String getMediumCoverUrl()
	{
		if (coverUrlDic.containsKey(IMAGE_SIZE_MEDIUM))
		{
			return coverUrlDic.get(IMAGE_SIZE_MEDIUM);
		}
		
		return null;
	}
	/**
	 * Returns null both when the map is null and when it has no "small" entry, so callers cannot
	 * tell the two cases apart.
	 */
	public String getSmallCoverUrl()
	{
		if ( coverUrlDic != null){
			if (coverUrlDic.containsKey(IMAGE_SIZE_SMALL))
			{
				return coverUrlDic.get(IMAGE_SIZE_SMALL);
			}
		}
		return null;
	}
	/**
	 * Only the value 1 counts as charged, so 0, -1 or any other value gives false.
	 */
	public boolean isCharge()
	{
		return isCharge == 1;
	}
	public boolean isUpdate()
	{
		return isUpdate == 1;
	}
	
}
